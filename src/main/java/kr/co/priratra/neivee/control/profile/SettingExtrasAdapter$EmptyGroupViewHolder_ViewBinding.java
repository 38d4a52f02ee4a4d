/*
 * Binds the caption and hint text views of the add-group row into EmptyGroupViewHolder and
 * releases them on unbind.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SettingExtrasAdapter$EmptyGroupViewHolder_ViewBinding implements Unbinder {
  public SettingExtrasAdapter.EmptyGroupViewHolder target;

  @UiThread
  public SettingExtrasAdapter$EmptyGroupViewHolder_ViewBinding(
      SettingExtrasAdapter.EmptyGroupViewHolder target, View source) {
    this.target = target;

    // group_text is the same id the spot row binds as its caption, and hint_text is the id the
    // add-card row uses. A missing id throws here.
    target.tv_text = Utils.findRequiredViewAsType(source,R.id.group_text, "field 'tv_text'", TextView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source,R.id.hint_text, "field 'tv_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingExtrasAdapter.EmptyGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because target is cleared first, a second unbind fails on the null check.
    this.target = null;

    target.tv_text = null;
    target.tv_hint = null;
  }
}
