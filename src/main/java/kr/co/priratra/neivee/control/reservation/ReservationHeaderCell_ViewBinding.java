/*
 * Assigns ReservationHeaderCell's image, status badge, model and number views from the cell's item
 * view, and clears them in unbind.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ReservationHeaderCell_ViewBinding implements Unbinder {
    public ReservationHeaderCell target;

    @UiThread
    public ReservationHeaderCell_ViewBinding(ReservationHeaderCell target, View source) {
        this.target = target;

        // The badge must be a CheckedTextView, because the cell sets its checked, selected and
        // activated states.
        target.iv_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv_image'", ImageView.class);
        target.ctv_status = Utils.findRequiredViewAsType(source, R.id.status, "field 'ctv_status'", CheckedTextView.class);
        target.tv_model = Utils.findRequiredViewAsType(source, R.id.model, "field 'tv_model'", TextView.class);
        target.tv_number = Utils.findRequiredViewAsType(source, R.id.number, "field 'tv_number'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReservationHeaderCell target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_image = null;
        target.ctv_status = null;
        target.tv_model = null;
        target.tv_number = null;
    }
}
