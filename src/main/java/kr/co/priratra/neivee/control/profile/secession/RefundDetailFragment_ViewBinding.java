/*
 * Connects RefundDetailFragment's six public view fields to the views inside a source view, and
 * clears them again. The constructor looks up each view by id, and the four text and checkbox
 * lookups also check the view's type. unbind sets every field back to null, and a second unbind
 * throws, so each binding can be undone only once.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class RefundDetailFragment_ViewBinding implements Unbinder {
    public RefundDetailFragment target;

    @UiThread
    public RefundDetailFragment_ViewBinding(RefundDetailFragment target, View source) {
        this.target = target;

        // When the id is missing from source, a required lookup fails with an exception naming the
        // field instead of leaving the field null.
        target.v_part_refundable = Utils.findRequiredView(source, R.id.v_part_refundable, "field 'v_part_refundable'");
        target.v_part_not_refundable = Utils.findRequiredView(source, R.id.v_part_not_refundable, "field 'v_part_not_refundable'");
        target.tv_my_credit = Utils.findRequiredViewAsType(source, R.id.tv_my_credit, "field 'tv_my_credit'", TextView.class);
        target.tv_credit_refundable = Utils.findRequiredViewAsType(source, R.id.tv_credit_refundable, "field 'tv_credit_refundable'", TextView.class);
        target.tv_credit_n_refundable = Utils.findRequiredViewAsType(source, R.id.tv_credit_n_refundable, "field 'tv_credit_n_refundable'", TextView.class);
        target.cb_refund_agree = Utils.findRequiredViewAsType(source, R.id.cb_refund_agree, "field 'cb_refund_agree'", AppCompatCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RefundDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any later unbind call hit the exception above.
        this.target = null;

        target.v_part_refundable = null;
        target.v_part_not_refundable = null;
        target.tv_my_credit = null;
        target.tv_credit_refundable = null;
        target.tv_credit_n_refundable = null;
        target.cb_refund_agree = null;
    }
}
