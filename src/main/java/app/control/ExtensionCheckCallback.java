/*
 * Shows an extension-check failure message on the control activity when a response arrived. Code
 * 500100 gets the delayed-extension message, and any other code gets the generic one.
 */
package app.control;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;

public class ExtensionCheckCallback extends ApiErrorHandler {

    public final MobileControlActivity2 activity;

    public ExtensionCheckCallback(MobileControlActivity2 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean hasResponse, kr.co.priratra.neivee.models.response.Error body, Throwable error) {

        // A failure without a response shows nothing here.
        if (hasResponse) {
            // A null body also falls through to the generic message.
            if (body != null && body.code == 500100) {
                MobileControlActivity2.showMessageRes(activity, R.string.alert_failed_extension_delayed);
            } else {
                MobileControlActivity2.showMessageRes(activity, R.string.alert_failed_check_extension);
            }
        }

    }

}
