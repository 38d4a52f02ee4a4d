/*
 * Binds the caption and hint text views of the add-card row into EmptyCardViewHolder and releases
 * them on unbind.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SettingExtrasAdapter$EmptyCardViewHolder_ViewBinding implements Unbinder {
  public SettingExtrasAdapter.EmptyCardViewHolder target;

  @UiThread
  public SettingExtrasAdapter$EmptyCardViewHolder_ViewBinding(
      SettingExtrasAdapter.EmptyCardViewHolder target, View source) {
    this.target = target;

    // Both ids are required, so a layout that lacks either one throws here.
    target.tv_text = Utils.findRequiredViewAsType(source,R.id.card_text, "field 'tv_text'", TextView.class);
    target.tv_hint = Utils.findRequiredViewAsType(source,R.id.hint_text, "field 'tv_hint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingExtrasAdapter.EmptyCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind throw instead of clearing the fields twice.
    this.target = null;

    target.tv_text = null;
    target.tv_hint = null;
  }
}
