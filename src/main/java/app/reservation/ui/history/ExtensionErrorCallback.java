/*
 * Turns a failed extension request in the detail activity into a message. Only unknown errors are
 * shown, with a delayed-extension message for one server code and a generic check-failed message
 * otherwise.
 */
package app.reservation.ui.history;

import android.content.Context;

import androidx.annotation.Nullable;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ExtensionErrorCallback extends ApiErrorHandler {
    public final ReservationDetailActivity detailActivity;

    public ExtensionErrorCallback(ReservationDetailActivity detailActivity, Context context) {
        super(context);
        this.detailActivity = detailActivity;
    }

    @Override
    public void handleError(boolean isUnknownError, @Nullable Error error, Throwable ex) {
        if (isUnknownError) {
            // A null error, or any code other than 500100, gets the generic message.
            if (error != null && error.code == 500100) {
                ReservationDetailActivity.showMessageFrom(detailActivity, R.string.alert_failed_extension_delayed);
            } else {
                ReservationDetailActivity.showMessageFrom(detailActivity, R.string.alert_failed_check_extension);
            }
        }
    }
}
