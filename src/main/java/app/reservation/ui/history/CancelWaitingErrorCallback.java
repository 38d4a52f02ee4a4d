/*
 * Shows a short toast on the waiting list fragment when cancelling a reservation waiting fails; it
 * is the error handler for the cancel request started from the confirmation dialog.
 */
package app.reservation.ui.history;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.response.Error;

public class CancelWaitingErrorCallback extends ApiErrorHandler {
    public final ReservationWaitingFragment waitingFragment;

    public CancelWaitingErrorCallback(ReservationWaitingFragment waitingFragment, Context context) {
        super(context);
        this.waitingFragment = waitingFragment;
    }

    @Override
    public void handleError(boolean isUnknownError, @Nullable Error error, Throwable ex) {
        if (isUnknownError) {
            // Errors flagged as known get no toast here.
            Toast.makeText(waitingFragment.getContext(), R.string.alert_failed_cancel_waiting, Toast.LENGTH_SHORT).show();
        }
    }
}
