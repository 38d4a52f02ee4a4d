/*
 * Handles a timed-out return check request: it dismisses the progress dialog and disposes the
 * activity's countdown on any thread, and shows the key timeout alert only when called on the UI
 * thread.
 */
package app.check;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.ReturnCheckActivity2;

public class ReturnCheckTimeoutHandler extends ApiErrorHandler {

  public final ReturnCheckActivity2 activity;

  public ReturnCheckTimeoutHandler(ReturnCheckActivity2 activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void handleError(boolean onUiThread, kr.co.priratra.neivee.models.response.Error error, Throwable e) {
    activity.dismissProgressDialog();
    ReturnCheckActivity2.disposeCountdownOf(activity);
    if (onUiThread) {
      activity.showAlertDialog(activity.getString(R.string.key_failed_timeout));
    }
  }
}
