/*
 * Looks up the date, method, charge, cancel and receipt text views plus the divider and receipt
 * views of a CheckoutViewHolder by id. A missing view or a wrong type throws at bind time. unbind
 * clears each field and throws if called again.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class CheckoutAdapter$CheckoutViewHolder_ViewBinding implements Unbinder {
  public CheckoutAdapter.CheckoutViewHolder target;

  @UiThread
  public CheckoutAdapter$CheckoutViewHolder_ViewBinding(CheckoutAdapter.CheckoutViewHolder target,
      View source) {
    this.target = target;

    target.tv_date = Utils.findRequiredViewAsType(source, R.id.date, "field 'tv_date'", TextView.class);
    target.tv_method = Utils.findRequiredViewAsType(source, R.id.method, "field 'tv_method'", TextView.class);
    target.tv_charge = Utils.findRequiredViewAsType(source, R.id.charge, "field 'tv_charge'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.canceling, "field 'tv_cancel'", TextView.class);
    target.tv_receipt = Utils.findRequiredViewAsType(source, R.id.receipt, "field 'tv_receipt'", TextView.class);
    // The divider and receipt container are bound as plain Views, since only their visibility and
    // click listener are used.
    target.v_line = Utils.findRequiredView(source, R.id.bottom_line, "field 'v_line'");
    target.v_receipt = Utils.findRequiredView(source, R.id.v_receipt, "field 'v_receipt'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckoutAdapter.CheckoutViewHolder target = this.target;
    // After the first unbind the target is null, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_date = null;
    target.tv_method = null;
    target.tv_charge = null;
    target.tv_cancel = null;
    target.tv_receipt = null;
    target.v_line = null;
    target.v_receipt = null;
  }
}
