/*
 * Binds the three text views of a reservation row holder by looking up their ids in the row view,
 * and clears them again on unbind. The constructor fills the holder's fields, and unbind nulls
 * them; unbind may run only once per binding.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ReservationItemAdapter$ReservationViewHolder_ViewBinding implements Unbinder {
    public ReservationItemAdapter.ReservationViewHolder target;

    @UiThread
    public ReservationItemAdapter$ReservationViewHolder_ViewBinding(ReservationItemAdapter.ReservationViewHolder target, View source) {
        // The target is kept so that unbind can later reach the same holder.
        this.target = target;

        target.tv_dates = Utils.findRequiredViewAsType(source, R.id.dates, "field 'tv_dates'", TextView.class);
        target.tv_spot = Utils.findRequiredViewAsType(source, R.id.spot, "field 'tv_spot'", TextView.class);
        target.tv_parkinglot = Utils.findRequiredViewAsType(source, R.id.parkinglot, "field 'tv_parkinglot'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ReservationItemAdapter.ReservationViewHolder target = this.target;
        // A second unbind finds the target already null and throws instead of clearing the fields
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_dates = null;
        target.tv_spot = null;
        target.tv_parkinglot = null;
    }
}
