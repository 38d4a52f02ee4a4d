/*
 * When an unknown error ends a refresh of the detail activity's reservation, rebinds the screen
 * with a null reservation and true; known errors are not acted on here.
 */
package app.reservation.ui.history;

import android.content.Context;

import androidx.annotation.Nullable;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ReservationRefreshCallback extends ApiErrorHandler {
    public final ReservationDetailActivity detailActivity;

    public ReservationRefreshCallback(ReservationDetailActivity detailActivity, Context context) {
        super(context);
        this.detailActivity = detailActivity;
    }

    @Override
    public void handleError(boolean isUnknownError, @Nullable Error error, Throwable ex) {
        if (isUnknownError)
            ReservationDetailActivity.bindReservation(detailActivity, null, true);
    }
}
