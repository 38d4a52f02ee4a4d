/*
 * Reports a failed return request from the return-check screen. Only when called with success set,
 * it builds a report naming the reservation and the error, passes it to the activity's static
 * error reporter, then shows a toast.
 */
package app.check;

import android.content.Context;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.ReturnCheckActivity;

public class ReturnErrorCallback extends ApiErrorHandler {
    public final ReturnCheckActivity activity;
    public ReturnErrorCallback(ReturnCheckActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean success, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
        if (success) {
            // The Phrase template's keys are themselves string resources. The server error's code
            // and message fill the message when an error object is present; otherwise the
            // throwable's text is used.
            String errStr = Phrase.from(activity, R.string.report_err_request_return)
                    .put(activity.getString(R.string.report_key_reservation_id), String.valueOf(activity.reservationId))
                    .put(activity.getString(R.string.report_key_msg), error != null ? error.code + " : " + error.message : throwable.toString())
                    .format().toString();
            ReturnCheckActivity.showError(activity, new Exception(errStr));
            activity.showToast(activity.getString(R.string.toast_error_request_return));
        }
    }
}
