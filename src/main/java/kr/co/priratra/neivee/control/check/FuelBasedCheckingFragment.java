/*
 * Base for return check screens that show one charge row, for fuel or for EV distance, and a
 * total. onReturnItemLoaded resets chargeTotal, then builds a fuel row, builds an EV meter row or
 * hides the row, adding the absolute charge to chargeTotal. Subclasses add their own amounts after
 * super and then call showTotalCharge. Each row's details come from inflating the v_details stub
 * inside it with a chosen layout. isEarnedCash lets the subclass decide when the fuel row is
 * shown.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ViewStubCompat;

import butterknife.Setter;

import app.check.ReturnItemFragment;
import app.ui2.TextHelper;
import app.async.AppHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Fuel;
import kr.co.priratra.neivee.models.Fuels;
import kr.co.priratra.neivee.models.Meter;
import kr.co.priratra.neivee.models.ReturnItem;

public abstract class FuelBasedCheckingFragment extends ReturnItemFragment {

  public View v_fuels_layout;
  public TextView tv_total_charge;

  /**
   * Sum in won that showTotalCharge displays; it is reset on each loaded return item.
   */
  public int chargeTotal;

  /**
   * The index argument is ignored; the setter only maps true to VISIBLE and false to GONE.
   */
  public Setter<View, Boolean> visibilitySetter = (view, visible, index) -> view.setVisibility(visible ? View.VISIBLE : View.GONE);


  @Override
  public void onReturnItemLoaded(@NonNull ReturnItem returnItem) {
    this.chargeTotal = 0;

    if (!returnItem.is_ev && returnItem.fuel != null) {
      // Earned-cash screens hide the fuel row only when the fuel charge is zero or more and no
      // cash was earned. Other screens show the row only when the charge is zero or more.
      if (isEarnedCash()) {
        // 추가 비용이 없으면 보여주지 않는다.
        if (returnItem.fuel.charge >= 0 && returnItem.kakeycash_earned <= 0) {
          setVisible(v_fuels_layout, false);
        } else {
          bindFuel(returnItem.fuel);
        }
      } else {
        if (returnItem.fuel.charge >= 0) {
          bindFuel(returnItem.fuel);
        } else {
          // 추가 비용 없으면 보여주지 않는다.
          setVisible(v_fuels_layout, false);
        }
      }

    } else if (returnItem.is_ev && returnItem.meter != null) {
      Meter meter = returnItem.meter;
      setVisible(v_fuels_layout, true);
      // The absolute value is added to the total, while the row below shows the signed meter
      // charge.
      chargeTotal += Math.abs(meter.charge);

      inflateStub(v_fuels_layout, R.layout.viewstub_check_ev, (viewStub, inflated) -> {
        setChargeRow(v_fuels_layout, R.string.check_label_ev_charge, meter.charge);
        ((TextView) inflated.findViewById(R.id.tv_charge_unit)).setText(getString(R.string.check_label_ev_charge_per_km_format, TextHelper.formatNumber(meter.charge_per_km)));
        ((TextView) inflated.findViewById(R.id.tv_distance)).setText(getString(R.string.check_label_total_distance_format, TextHelper.formatThousands(meter.diff)));
      });

    } else {
      setVisible(v_fuels_layout, false);
    }
  }


  public void showTotalCharge(int totalCharge) {
    tv_total_charge.setText(getString(R.string.format_won, TextHelper.formatNumber(totalCharge)));
  }

  public abstract boolean isEarnedCash();

  public final void bindFuel(Fuels fuel) {
    setVisible(v_fuels_layout, true);
    chargeTotal += Math.abs(fuel.charge);

    // This body runs only when the stub inflates, and inflateStub triggers that right away.
    inflateStub(v_fuels_layout, R.layout.viewstub_check_fuel, (viewStub, inflated) -> {

      Fuel checked = fuel.checked;
      Fuel current = fuel.current;
      float diffLiterValue = current.liter - checked.liter;
      // 로케일과 무관하게 '.' 소수점으로 포맷해야 Float.valueOf 로 다시 읽을 수 있다.
      float diffLiter = Float.valueOf(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(diffLiterValue));
      // diffLiter is the rounded change from the checked to the current litres. A positive value
      // selects the exceed label; zero or negative selects the lack label. For example, checked
      // 20.0 and current 23.46 give 3.46, formatted as "3.5", so diffLiter is 3.5 and the row
      // shows exceed.
      boolean isCharging = diffLiter > 0;

      setChargeRow(v_fuels_layout, isCharging ? R.string.check_label_exceed_fuel_charge : R.string.check_label_lack_fuel_charge, Math.abs(fuel.charge));

      // The formula and link are hidden only when both the charge and the rounded difference are
      // zero, so a 0.04 litre change counts as none.
      boolean noCharge = fuel.charge == 0 && diffLiter == 0;

      setVisible(inflated.findViewById(R.id.tv_calculation), !noCharge);
      setVisible(inflated.findViewById(R.id.btn_link), !noCharge);

      setFuelLine(inflated.findViewById(R.id.tv_init_fuel), getString(R.string.check_label_init_fuel), checked.percent, checked.liter);
      setFuelLine(inflated.findViewById(R.id.tv_final_fuel), getString(R.string.check_label_return_fuel), current.percent, current.liter);

      if (!noCharge) {
        CharSequence description = new StringBuilder(getString(R.string.check_desc_fuel_formula, Math.abs(diffLiter), TextHelper.formatNumber((int) fuel.avg)))
            .append("\n").append(getString(R.string.check_desc_fuel));
        ((TextView) inflated.findViewById(R.id.tv_calculation)).setText(description);

        // The activity may be gone by the time of the click, so the URL is opened only while it
        // exists.
        inflated.findViewById(R.id.btn_link).setOnClickListener((v) -> {
          if (getActivity() != null)
            AppHelper.openUrl(getActivity(), getString(R.string.url_fuel_stations));
        });
      }


    });
  }

  /**
   * Points the row's v_details stub at the given layout, then inflates it at once, which fires the
   * listener. ViewStubCompat replaces itself on inflate, so the stub is found only on the first
   * call for a given row.
   */
  public void inflateStub(View v_charge, int layout, ViewStubCompat.OnInflateListener onInflateListener) {
    ViewStubCompat v_details = v_charge.findViewById(R.id.v_details);
    v_details.setLayoutResource(layout);
    v_details.setOnInflateListener(onInflateListener);
    v_details.inflate();
  }

  /**
   * Produces text such as the label, then the percent with its sign, then the litres from the
   * litre_in_parentheses resource.
   */
  public void setFuelLine(TextView textView, CharSequence label, short percent, float liter) {
    textView.setText(new StringBuilder(label)
        .append(" ").append(percent).append(getString(R.string.percent))
        .append(" ").append(getString(R.string.litre_in_parentheses, liter)));
  }

  /**
   * Fills the row's lb_category with the label and its tv_charge with the amount formatted as won.
   */
  public void setChargeRow(View view, int labelRes, int v_charge) {
    ((TextView) view.findViewById(R.id.lb_category)).setText(labelRes);
    ((TextView) view.findViewById(R.id.tv_charge)).setText(getString(R.string.format_won, TextHelper.formatNumber(v_charge)));
  }

  public void setVisible(View view, boolean visible) {
    visibilitySetter.set(view, visible, 0);
  }
}
