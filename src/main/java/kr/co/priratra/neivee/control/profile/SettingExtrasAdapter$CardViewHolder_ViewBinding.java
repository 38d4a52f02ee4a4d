/*
 * Looks up the six card-row views once per holder and stores them in CardViewHolder's public
 * fields; unbind clears those fields again.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

/**
 * Fills CardViewHolder's fields from a card row by id, so the inflated layout must contain all
 * six ids.
 */
public class SettingExtrasAdapter$CardViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so null means the bindings have already been
   * released.
   */
  public SettingExtrasAdapter.CardViewHolder target;

  @UiThread
  public SettingExtrasAdapter$CardViewHolder_ViewBinding(
      SettingExtrasAdapter.CardViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from source or the view has
    // another type, so a layout that drops or changes one of these views fails here and not later
    // in onBindViewHolder.
    target.tv_text = Utils.findRequiredViewAsType(source,R.id.card_text, "field 'tv_text'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source,R.id.card_name, "field 'tv_name'", TextView.class);
    target.tv_number = Utils.findRequiredViewAsType(source,R.id.card_number, "field 'tv_number'", TextView.class);
    target.btn_delete = Utils.findRequiredViewAsType(source,R.id.delete_btn, "field 'btn_delete'", ImageButton.class);
    target.tv_delete = Utils.findRequiredViewAsType(source,R.id.delete_text, "field 'tv_delete'", TextView.class);
    target.rb_checker = Utils.findRequiredViewAsType(source,R.id.checker, "field 'rb_checker'", AppCompatRadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // this.target is cleared before the fields, so a second unbind call hits the null check and
    // throws.
    SettingExtrasAdapter.CardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field means the holder no longer keeps the row's views reachable.
    target.tv_text = null;
    target.tv_name = null;
    target.tv_number = null;
    target.btn_delete = null;
    target.tv_delete = null;
    target.rb_checker = null;
  }
}
