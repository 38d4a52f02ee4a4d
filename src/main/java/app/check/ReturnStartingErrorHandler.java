/*
 * Reports a failure of the check before return. On the UI thread it fills the
 * report_err_check_return template with the reservation id and a message, logs the text as an
 * exception through the activity and shows a toast; off the UI thread it does nothing.
 */
package app.check;

import android.content.Context;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.ReturnStartingActivity;

public class ReturnStartingErrorHandler extends ApiErrorHandler {

  public final ReturnStartingActivity activity;

  public ReturnStartingErrorHandler(ReturnStartingActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void handleError(boolean onUiThread, kr.co.priratra.neivee.models.response.Error error, Throwable e) {
    if (onUiThread) {
      CharSequence log = Phrase.from(activity, R.string.report_err_check_return)
          .put(activity.getString(R.string.report_key_reservation_id), String.valueOf(activity.reservationId))
          .put(activity.getString(R.string.report_key_msg),
              error != null ? (error.code + " : " + error.message) : e.toString()).format();
      activity.logException(new Exception(log.toString()));
      activity.showToast(activity.getText(R.string.toast_error_checking_before_return));
    }
  }
}
