/*
 * Binds the early-return and fuel reward row containers of EarnedCashFragment, after the parent
 * binding has bound the fuel row and the total text. On unbind it clears those two fields and then
 * hands over to the parent.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class EarnedCashFragment_ViewBinding extends FuelBasedCheckingFragment_ViewBinding {
  public EarnedCashFragment target;

  @UiThread
  public EarnedCashFragment_ViewBinding(EarnedCashFragment target, View source) {
    super(target, source);

    this.target = target;

    target.v_early_return_layout = Utils.findRequiredView(source, R.id.early_return_layout, "field 'v_early_return_layout'");
    target.v_fuel_reward_layout = Utils.findRequiredView(source, R.id.fuel_reward_layout, "field 'v_fuel_reward_layout'");
  }

  @Override
  public void unbind() {
    EarnedCashFragment target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_early_return_layout = null;
    target.v_fuel_reward_layout = null;

    super.unbind();
  }
}
