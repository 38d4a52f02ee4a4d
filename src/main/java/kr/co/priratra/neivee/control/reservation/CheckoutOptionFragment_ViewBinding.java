/*
 * Connects CheckoutOptionFragment to its dialog views. The constructor stores the required charge
 * table and checkout text view on the fragment, and attaches debounced listeners so the checkout
 * view calls done and the cancel view calls close. unbind clears those fields and listeners and
 * may run only once. The fragment calls this binding through ButterKnife.bind on the coordinator's
 * parent, so both ids must exist somewhere in the whole dialog.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import app.common.core.main.ui.reservation.ChargesTable;

import kr.co.priratra.neivee.R;

public class CheckoutOptionFragment_ViewBinding implements Unbinder {
  public CheckoutOptionFragment target;

  public View viewCheckout;

  public View viewCancel;

  @UiThread
  public CheckoutOptionFragment_ViewBinding(final CheckoutOptionFragment target, View source) {
    this.target = target;

    View view;
    // The charge table must be a ChargesTable; a missing view or wrong type fails here.
    target.tbl_charges = Utils.findRequiredViewAsType(source, R.id.charge_table, "field 'tbl_charges'", ChargesTable.class);
    // The same view serves both as tv_checkout and as the trigger for done.
    view = Utils.findRequiredView(source, R.id.checkout, "field 'tv_checkout' and method 'done'");
    target.tv_checkout = Utils.castView(view, R.id.checkout, "field 'tv_checkout'", TextView.class);
    viewCheckout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'close'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckoutOptionFragment target = this.target;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbl_charges = null;
    target.tv_checkout = null;

    // The listeners are removed so the views no longer keep a reference to the fragment.
    viewCheckout.setOnClickListener(null);
    viewCheckout = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
