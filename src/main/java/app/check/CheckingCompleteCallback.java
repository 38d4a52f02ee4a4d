/*
 * Handles API failures for the checking-complete screen. On every error it disables the door-lock
 * control and fails the controller when they exist. For a valid error it also logs a formatted
 * report with the reservation id and shows a toast.
 */
package app.check;

import android.content.Context;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.CheckingCompleteActivity;

public class CheckingCompleteCallback extends ApiErrorHandler {

    public final CheckingCompleteActivity activity;

    public CheckingCompleteCallback(CheckingCompleteActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean valid, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
        // Both steps run for every error, valid or not, before any report is built.
        if(activity.doorLock != null) activity.doorLock.enabled = false;
        if(activity.mController != null) activity.mController.fail();

        if(valid)
        {
            // The message part is the server error's code and message when an error object is
            // present, and otherwise the throwable's text.
            CharSequence msg = Phrase.from(activity, R.string.report_err_departure)
                    .put(activity.getString(R.string.report_key_reservation_id), String.valueOf(activity.reservationId))
                    .put(activity.getString(R.string.report_key_msg), error!=null? error.code+" : "+error.message: throwable.toString())
                    .format();
            activity.logException(new Exception(msg.toString()));
            activity.showToast(activity.getString(R.string.toast_error_check_car_status));
        }
    }
}
