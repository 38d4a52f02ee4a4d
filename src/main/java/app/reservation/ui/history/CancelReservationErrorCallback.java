/*
 * Handles failures of a reservation cancel request in the detail activity. Only unknown errors are
 * handled. Server codes that mark the cancel as impossible get a dedicated alert, and any other
 * failure is logged with the reservation id and then shown as a cancel failure.
 */
package app.reservation.ui.history;

import android.content.Context;

import androidx.annotation.Nullable;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivity;
import kr.co.priratra.neivee.models.response.Error;

public class CancelReservationErrorCallback extends ApiErrorHandler {
    public final ReservationDetailActivity detailActivity;

    public CancelReservationErrorCallback(ReservationDetailActivity detailActivity, Context context) {
        super(context);
        this.detailActivity = detailActivity;
    }

    @Override
    public void handleError(boolean isUnknownError, @Nullable Error error, Throwable ex) {
        if (isUnknownError) {
            // -1 stands for no server error, so a null error never matches the codes below.
            int errorCode = -1;
            int reqCode = -1;
            boolean hasError = error != null;
            if (hasError) {
                errorCode = error.code;
                reqCode = error.parseCode();
            }
            // Code 400599 alone, or code 500 whose parsed code is also 500, counts as impossible;
            // for example, code 500 with a parsed code of 404 goes to the logging branch.
            if (errorCode == 400599 || (errorCode == 500 && reqCode == 500)) {
                detailActivity.showAlertDialog(detailActivity.getString(R.string.alert_impossible_cancel_reserve));
            } else {
                CharSequence report = Phrase.from(detailActivity, R.string.report_err_cancel_reservation)
                    .put(detailActivity.getString(R.string.report_key_reservation_id), String.valueOf(detailActivity.reservationId))
                    .put(detailActivity.getString(R.string.report_key_msg), hasError ? error.code + " : " + error.message : ex.getMessage())
                    .format();
                detailActivity.logException(new Exception(report.toString()));
                ReservationDetailActivity.showCancelFailure(detailActivity);
            }
        }
    }
}
