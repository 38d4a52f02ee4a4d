/*
 * Binds the dates, spot and cancel-button views of a waiting row holder by looking up their ids in
 * the row view, and clears them again on unbind. The constructor fills the holder's fields and
 * unbind nulls them; unbind may run only once.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ReservationWaitItemAdapter$WaitingViewHolder_ViewBinding implements Unbinder {
    public ReservationWaitItemAdapter.WaitingViewHolder target;

    @UiThread
    public ReservationWaitItemAdapter$WaitingViewHolder_ViewBinding(ReservationWaitItemAdapter.WaitingViewHolder target, View source) {
        // The target is kept so that unbind can later reach the same holder.
        this.target = target;

        target.tv_dates = Utils.findRequiredViewAsType(source, R.id.dates, "field 'tv_dates'", TextView.class);
        target.tv_spot = Utils.findRequiredViewAsType(source, R.id.spot, "field 'tv_spot'", TextView.class);
        target.btn_cancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btn_cancel'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ReservationWaitItemAdapter.WaitingViewHolder target = this.target;
        // A second unbind finds the target already null and throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_dates = null;
        target.tv_spot = null;
        target.btn_cancel = null;
    }
}
