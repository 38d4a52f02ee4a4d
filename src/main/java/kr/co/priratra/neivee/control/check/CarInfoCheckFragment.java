/*
 * Shows the number and model name of the car assigned to the loaded reservation. Refresh is
 * disabled and does nothing.
 */
package kr.co.priratra.neivee.control.check;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.check.ReservationBaseFragment;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reservation;

public class CarInfoCheckFragment extends ReservationBaseFragment {
  public TextView tv_model;
  public TextView tv_number;

  @Override
  public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.layout_check_car_info, container, false);
  }

  @Override
  public void onReservationLoaded(@NonNull Reservation reservation) {
    // With no assignment, both texts keep their layout values. With no model, only the number is
    // set.
    if (reservation.assignment != null) {
      tv_number.setText(reservation.assignment.number);

      if (reservation.assignment.model != null) {
        tv_model.setText(reservation.assignment.model.name);
      }
    }
  }

  @Override
  public boolean isRefreshEnabled() {
    return false;
  }

  @Override
  public int getTitleRes() {
    return R.string.title_check_departure;
  }

  @Override
  public void refresh() {
  }
}
