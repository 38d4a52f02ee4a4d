/*
 * Shows the EV charging step of the return flow and opens the car manual at its EV section.
 * onReservationLoaded stores the model name and manual URL, and showManual, run from the manual
 * button, builds the intent from them.
 */
package kr.co.priratra.neivee.control.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.check.ReturnItemFragment;
import app.async.AppHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.car.CarManualActivity;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Reservation;

public class EvChargeFragment extends ReturnItemFragment {

  public String manualUrl;
  public String modelName;

  @Override
  public int getTitleRes() {
    return R.string.title_return_ev_charge;
  }

  @Override
  public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_check_ev_charging, container, false);
  }

  /**
   * The EV path fragment is appended after '#' so the manual opens at its EV section, and the
   * model name is passed alongside the URL.
   */
  public void showManual() {
    Intent manualIntent = new Intent(App.appContext, CarManualActivity.class);
    manualIntent.putExtra("url", manualUrl + "#" + getString(R.string.path_fragment_ev));
    manualIntent.putExtra("model_name", modelName);
    AppHelper.startWithTransition(getActivity(), manualIntent, null);
  }


  @Override
  public void onReservationLoaded(@NonNull Reservation reservation) {

    // Both fields keep their previous values when the reservation has no assignment or no model.
    if(reservation.assignment != null && reservation.assignment.model != null){
      CarModel model = reservation.assignment.model;
      modelName = model.name;
      manualUrl = model.manual_url;
    }
  }
}
