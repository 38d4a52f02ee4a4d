/*
 * Reports a failed return request. On the UI thread it fills the report_err_request_return
 * template with the reservation id and a message, forwards the text as an exception through the
 * activity, and shows an error toast; off the UI thread it does nothing.
 */
package app.check;

import android.content.Context;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.ReturnCheckActivity2;

public class ReturnRequestErrorHandler extends ApiErrorHandler {

  public final ReturnCheckActivity2 activity;

  public ReturnRequestErrorHandler(ReturnCheckActivity2 activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void handleError(boolean onUiThread, kr.co.priratra.neivee.models.response.Error error, Throwable e) {
    if (onUiThread) {
      CharSequence log = Phrase.from(activity, R.string.report_err_request_return)
          .put(activity.getString(R.string.report_key_reservation_id), String.valueOf(activity.reservationId))
          .put(activity.getString(R.string.report_key_msg),
              error != null ? (error.code + " : " + error.message) : e.toString()).format();
      ReturnCheckActivity2.forwardError(activity, new Exception(log.toString()));
      activity.showToast(activity.getString(R.string.toast_error_request_return));
    }
  }
}
