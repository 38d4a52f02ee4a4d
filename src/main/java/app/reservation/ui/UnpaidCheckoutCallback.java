/*
 * Handles errors from checking out an unpaid bill. It passes the failure, the activity's unpaid
 * bill id and the bill index given at construction to the activity's checkout-error handler, along
 * with a fallback that shows the unpaid-checkout failure.
 */
package app.reservation.ui;

import android.content.Context;

import androidx.annotation.Nullable;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.models.response.Error;

public class UnpaidCheckoutCallback extends ApiErrorHandler {
    public final ReservationActivity reservationActivity;
    public final int billIndex;

    public UnpaidCheckoutCallback(ReservationActivity reservationActivity, Context context, int billIndex) {
        super(context);
        this.reservationActivity = reservationActivity;
        this.billIndex = billIndex;
    }

    @Override
    public void handleError(boolean isUnknownError, @Nullable Error error, Throwable ex) {
        // The bill id is read from unpaidState when the error arrives, not when this handler was
        // built.
        reservationActivity.handleCheckoutError(reservationActivity.unpaidState.unpaid.bill_id, billIndex, isUnknownError, error, ex, (billId, error1, throwable) -> {
            reservationActivity.showCheckoutFailure(true, billId, 0L, error1, throwable, R.string.alert_failed_unpaid_checkout, R.string.report_err_unpaid_checkout, R.string.alert_failed_unpaid_pay);
        });
    }
}
