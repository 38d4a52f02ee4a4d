/*
 * On any API error for the return check, dismisses the progress dialog first. It then shows the
 * EV-state failure alert only when the error is valid.
 */
package app.check;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.ReturnCheckActivity;

public class ReturnCheckCallback2 extends ApiErrorHandler {

    public final ReturnCheckActivity activity;

    public ReturnCheckCallback2(ReturnCheckActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean valid, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {

        activity.dismissProgressDialog();

        if(valid)
            activity.showAlertDialog(activity.getString(R.string.alert_failed_check_ev_state));
    }
}
