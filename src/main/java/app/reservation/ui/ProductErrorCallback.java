/*
 * Sends every failure of a product request, known or unknown, to the reservation activity's shared
 * reserving-error handler, together with the server error and exception as received.
 */
package app.reservation.ui;

import android.content.Context;

import androidx.annotation.Nullable;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ProductErrorCallback extends ApiErrorHandler {
    public final ReservationActivity reservationActivity;

    public ProductErrorCallback(ReservationActivity reservationActivity, Context context) {
        super(context);
        this.reservationActivity = reservationActivity;
    }

    @Override
    public void handleError(boolean isUnknownError, @Nullable Error error, Throwable ex) {
        // The message prefix is built at error time from the product prefix string and the
        // activity's current report prefix.
        reservationActivity.handleReservingError(isUnknownError, reservationActivity.getString(R.string.err_prefix_product, reservationActivity.getReportPrefix()), error, ex);
    }
}
