/*
 * Binds the RF card row's name text, action button and action label into RfCardViewHolder, and
 * clears them on unbind.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

/**
 * Fills RfCardViewHolder's fields by id; setActive dereferences all three fields, so it must not
 * run before binding or after unbind.
 */
public class SettingExtrasAdapter$RfCardViewHolder_ViewBinding implements Unbinder {
  public SettingExtrasAdapter.RfCardViewHolder target;

  @UiThread
  public SettingExtrasAdapter$RfCardViewHolder_ViewBinding(
      SettingExtrasAdapter.RfCardViewHolder target, View source) {
    this.target = target;

    // The ids rf_text, button and button_text must all be in the inflated layout with these types;
    // a missing or mistyped view throws here.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.rf_text, "field 'tv_name'", TextView.class);
    target.btn_action = Utils.findRequiredViewAsType(source, R.id.button, "field 'btn_action'", ImageButton.class);
    target.tv_action = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'tv_action'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingExtrasAdapter.RfCardViewHolder target = this.target;
    // Target is cleared before the fields, so a repeated call fails on the null check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.btn_action = null;
    target.tv_action = null;
  }
}
