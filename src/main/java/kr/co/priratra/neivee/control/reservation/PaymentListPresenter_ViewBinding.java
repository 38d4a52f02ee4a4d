/*
 * Fills PaymentListPresenter's card name, card number, change button and progress bar from the
 * presenter's view, and clears them in unbind.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class PaymentListPresenter_ViewBinding implements Unbinder {
    public PaymentListPresenter target;

    @UiThread
    public PaymentListPresenter_ViewBinding(PaymentListPresenter target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not the stated type. For example,
        // btn_change_payment must be some TextView, which includes a Button.
        target.tv_card_name = Utils.findRequiredViewAsType(source, R.id.tv_card_name, "field 'tv_card_name'", TextView.class);
        target.tv_card_number = Utils.findRequiredViewAsType(source, R.id.tv_card_number, "field 'tv_card_number'", TextView.class);
        target.btn_change_payment = Utils.findRequiredViewAsType(source, R.id.btn_change_payment, "field 'btn_change_payment'", TextView.class);
        target.progressbar_card = Utils.findRequiredViewAsType(source, R.id.progressbar_card, "field 'progressbar_card'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PaymentListPresenter target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_card_name = null;
        target.tv_card_number = null;
        target.btn_change_payment = null;
        target.progressbar_card = null;
    }
}
