/*
 * Shows the earnings screen of the return check. It first lets the parent build the fuel or EV
 * meter row, then adds an early-return reward row and a fuel reward row, each only when its amount
 * is positive. The parent resets chargeTotal and adds its own row amount, so super must run before
 * the rewards are added. The summed total is shown only after both rewards are counted.
 */
package kr.co.priratra.neivee.control.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui2.DateUtils;
import app.async.AppHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.FuelReward;
import kr.co.priratra.neivee.models.ReturnItem;

public class EarnedCashFragment extends FuelBasedCheckingFragment {
  public View v_fuel_reward_layout;
  public View v_early_return_layout;


  @Override
  public int getTitleRes() {
    return R.string.title_check_earnings;
  }

  @Override
  public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_check_earning, container, false);
  }

  @Override
  public int getConfirmTextRes() {
    return R.string.action_check_carstatus;
  }


  @Override
  public boolean isEarnedCash() {
    return true;
  }

  @Override
  public void onReturnItemLoaded(@NonNull ReturnItem returnItem) {
    super.onReturnItemLoaded(returnItem);

    // Visibility is set for both rows on every load, so a row stays hidden whenever its reward is
    // zero or negative.
    setVisible(v_early_return_layout, returnItem.earlyreturn_reward > 0);
    setVisible(v_fuel_reward_layout, returnItem.fuel_reward > 0);

    if (returnItem.earlyreturn_reward > 0) {
      chargeTotal += returnItem.earlyreturn_reward;
      setChargeRow(v_early_return_layout, R.string.check_label_early_return, returnItem.earlyreturn_reward);
      // The shown duration is end_at minus returned_at and is formatted by
      // DateUtils.formatDuration inside the stub row.
      long consumedTime = returnItem.end_at - returnItem.returned_at;
      inflateStub(v_early_return_layout, R.layout.view_check_2tv_row, (viewStub1, inflated1) -> {
        ((TextView) inflated1.findViewById(R.id.tv_time)).setText(DateUtils.formatDuration(consumedTime));
      });

    }

    if (returnItem.fuel_reward > 0) {
      chargeTotal += returnItem.fuel_reward;
      setChargeRow(v_fuel_reward_layout, R.string.check_label_fuel_reward, returnItem.fuel_reward);
      inflateStub(v_fuel_reward_layout, R.layout.viewstub_fuelreward, (viewStub, inflated) -> {
        AppInfo appInfo = AppHelper.getAppInfo();
        // Without app info or its fuel reward config the stub still inflates, but its text is left
        // unset.
        FuelReward config = appInfo != null ? appInfo.fuel_reward : null;
        if (config != null) {
          ((TextView) inflated).setText(getString(R.string.check_desc_fuel_reward, config.initial_fuel_percent, config.required_gain_percent));

        }
      });
    }
    // The total is the parent's fuel or meter amount plus whichever rewards were positive.
    showTotalCharge(chargeTotal);
  }
}
