/*
 * Handles a failed EV state check on the return check screen: the progress dialog is dismissed on
 * any thread, while the failure alert is shown only when the error arrives on the UI thread.
 */
package app.check;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.ReturnCheckActivity2;

public class ReturnCheckEvErrorHandler extends ApiErrorHandler {

  public final ReturnCheckActivity2 activity;

  public ReturnCheckEvErrorHandler(ReturnCheckActivity2 activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public void handleError(boolean onUiThread, kr.co.priratra.neivee.models.response.Error error, Throwable e) {
    activity.dismissProgressDialog();
    if (onUiThread) {
      activity.showAlertDialog(activity.getString(R.string.alert_failed_check_ev_state));
    }
  }
}
