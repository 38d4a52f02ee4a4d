/*
 * Binds a spot row's caption, name and verify views into SpotGroupViewHolder, and clears them on
 * unbind.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SettingExtrasAdapter$SpotGroupViewHolder_ViewBinding implements Unbinder {
  public SettingExtrasAdapter.SpotGroupViewHolder target;

  @UiThread
  public SettingExtrasAdapter$SpotGroupViewHolder_ViewBinding(
      SettingExtrasAdapter.SpotGroupViewHolder target, View source) {
    this.target = target;

    target.tv_text = Utils.findRequiredViewAsType(source,R.id.group_text, "field 'tv_text'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source,R.id.group_name, "field 'tv_name'", TextView.class);
    // btn_verify is bound as a TextView to match the holder field; the adapter only toggles its
    // visibility and sets its click listener.
    target.btn_verify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btn_verify'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingExtrasAdapter.SpotGroupViewHolder target = this.target;
    // Because target is nulled first, calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_text = null;
    target.tv_name = null;
    target.btn_verify = null;
  }
}
