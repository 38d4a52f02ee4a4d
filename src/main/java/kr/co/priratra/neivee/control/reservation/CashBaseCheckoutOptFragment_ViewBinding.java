/*
 * Binds the cash section of CashBaseCheckoutOptFragment: the cash layout field and a
 * checked-change listener on the cash checkbox. Checking the box applies the whole cashBalance as
 * cash, and unchecking sets cash to zero. Either way the checkout info is recalculated, the CASH
 * and COUPON rows are rewritten as negative amounts, the checkout text is refreshed, and the CASH
 * row is shown or hidden. unbind removes the listener and clears the field once, then calls the
 * base unbind.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import app.reservation.ui.ChargeRow;
import app.core.client.base.ui.reservation.CashCheckoutInfo;

import kr.co.priratra.neivee.R;

public class CashBaseCheckoutOptFragment_ViewBinding extends CheckoutOptionFragment_ViewBinding {
  public CashBaseCheckoutOptFragment target;

  public View cashCheckerView;

  @UiThread
  public CashBaseCheckoutOptFragment_ViewBinding(final CashBaseCheckoutOptFragment target, View source) {
    super(target, source);

    this.target = target;

    target.v_cash_layout = Utils.findRequiredView(source, R.id.cash_layout, "field 'v_cash_layout'");
    View view;
    view = Utils.findRequiredView(source, R.id.cash_checker, "method 'onCashChecked'");
    // Stored so unbind can detach the listener from the same checkbox.
    cashCheckerView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The cast relies on createCheckoutInfo having already made checkoutInfo a
        // CashCheckoutInfo.
        CashCheckoutInfo cashCheckoutInfo = (CashCheckoutInfo) target.checkoutInfo;
        // The whole balance is applied or none of it. With a balance of 3000, checking shows -3000
        // in the CASH row, and unchecking shows 0.
        cashCheckoutInfo.cash = isChecked ? target.cashBalance : 0;

        // Update checkout info with cash
        cashCheckoutInfo.recalculate();

        // Charges are shown as negative values for subtraction
        ((ChargesTableLayout) target.tbl_charges).setItemAmount(ChargeRow.CASH, -((CashCheckoutInfo) target.checkoutInfo).cash);
        ((ChargesTableLayout) target.tbl_charges).setItemAmount(ChargeRow.COUPON, -((CashCheckoutInfo) target.checkoutInfo).couponAmount());

        // Runs after recalculate and after both rows are updated, so the checkout text matches the
        // new cash and coupon amounts. Only after that is the CASH row's visibility switched.
        target.updateCheckoutText();
        target.applyCharge(ChargeRow.CASH, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    CashBaseCheckoutOptFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_cash_layout = null;

    ((CompoundButton) cashCheckerView).setOnCheckedChangeListener(null);
    cashCheckerView = null;

    super.unbind();
  }
}
