/*
 * Finds a pay row's three text views by ID and puts them into a PayItemAdapter.PayViewHolder, then
 * clears them again. The constructor fills tv_name, tv_cancel and tv_charge from the source view,
 * and each lookup throws if its ID is missing or has another type.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class PayItemAdapter$PayViewHolder_ViewBinding implements Unbinder {
  public PayItemAdapter.PayViewHolder target;

  @UiThread
  public PayItemAdapter$PayViewHolder_ViewBinding(PayItemAdapter.PayViewHolder target, View source) {
    this.target = target;

    target.tv_name = Utils.findRequiredViewAsType(source, R.id.pay_item, "field 'tv_name'", TextView.class);
    target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.pay_cancel, "field 'tv_cancel'", TextView.class);
    target.tv_charge = Utils.findRequiredViewAsType(source, R.id.pay_charge, "field 'tv_charge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayItemAdapter.PayViewHolder target = this.target;
    // A null target means unbind has already run, so a second call fails here instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_cancel = null;
    target.tv_charge = null;
  }
}
