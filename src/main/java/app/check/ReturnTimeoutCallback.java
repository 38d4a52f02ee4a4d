/*
 * Handles a timed-out return request: it dismisses the progress dialog and releases the recheck
 * state on every call, and shows the timeout alert only when success is set.
 */
package app.check;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.ReturnCheckActivity;

public class ReturnTimeoutCallback extends ApiErrorHandler {
    public final ReturnCheckActivity activity;
    public ReturnTimeoutCallback(ReturnCheckActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean success, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
        // Cleanup runs before the success check, so the screen is unblocked even when no alert
        // follows.
        activity.dismissProgressDialog();
        ReturnCheckActivity.releaseRecheck(activity);
        if (success) activity.showAlertDialog(activity.getString(R.string.key_failed_timeout));
    }
}
