/*
 * Handles failures of the return-notice request for the reservation activity. Only unknown errors
 * are handled. Two server codes each get their own alert, and any other failure ends in the
 * generic network alert. A failure with no server message is first logged with the car id and the
 * exception text.
 */
package app.reservation.ui;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ReturnRequestErrorCallback extends ApiErrorHandler {
    public final ReservationActivity reservationActivity;

    public ReturnRequestErrorCallback(ReservationActivity reservationActivity, Context context) {
        super(context);
        this.reservationActivity = reservationActivity;
    }

    @Override
    public void handleError(boolean isUnknownError, @Nullable Error error, Throwable ex) {
        // Errors flagged as known return at once, with no alert from this method.
        if (!isUnknownError)
            return;
        String errorMessage = null;
        if (error != null) {
            // Each matched code shows its own alert and returns, which skips both the log and the
            // generic alert.
            if (error.code == 401221) {
                reservationActivity.showAlertDialog(reservationActivity.getString(R.string.alert_error_already_registered_return_notice));
                return;
            }
            if (error.code == 401220) {
                reservationActivity.showAlertDialog(reservationActivity.getString(R.string.alert_error_just_returned_target));
                return;
            }
            errorMessage = error.message;
        }
        // The report is logged when there is no server error or its message is null or empty; a
        // non-empty server message skips the report but still gets the network alert.
        if (TextUtils.isEmpty(errorMessage)) {
            CharSequence report = Phrase.from(reservationActivity, R.string.report_err_requesting_return_notice)
                .put(reservationActivity.getString(R.string.report_key_car_id), String.valueOf(reservationActivity.reservationOptions.carId))
                .put(reservationActivity.getString(R.string.report_key_msg), ex.toString())
                .format();
            reservationActivity.logException(new Exception(report.toString()));
        }
        reservationActivity.showAlertDialog(reservationActivity.getString(R.string.alert_error_network));
    }
}
