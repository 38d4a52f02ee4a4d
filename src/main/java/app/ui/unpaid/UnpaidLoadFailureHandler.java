/*
 * When loading the unpaid details fails absolutely, shows a failure toast and finishes the
 * activity. Errors that are not absolute are ignored, and error and t are never read.
 */
package app.ui.unpaid;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.unpaid.PayingUnpaidActivity;
import kr.co.priratra.neivee.models.response.Error;

/**
 * handle failure to load unpaid details
 */
public class UnpaidLoadFailureHandler extends ApiErrorHandler {
    public final PayingUnpaidActivity activity;

    public UnpaidLoadFailureHandler(PayingUnpaidActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean absolute, Error error, Throwable t) {
        if (absolute) {
            activity.showToast(activity.getString(R.string.toast_failed_get_unpaid));
            activity.finish();
        }
    }
}
