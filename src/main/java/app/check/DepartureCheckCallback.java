/*
 * For a valid API error on the departure check screen, shows a toast saying the mobile key could
 * not be activated. Other errors get no message here.
 */
package app.check;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.DepartureCheckActivity;

public class DepartureCheckCallback extends ApiErrorHandler {

    public final DepartureCheckActivity activity;

    public DepartureCheckCallback(DepartureCheckActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean valid, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
        if(valid)
        {
            activity.showToast(activity.getString(R.string.toast_error_activate_mobile_key));
        }
    }
}
