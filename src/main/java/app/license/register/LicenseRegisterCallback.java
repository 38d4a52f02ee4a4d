/*
 * Error handler for a license registration call that turns a failed result into an alert shown by
 * the owning activity. Calls with failure false return without any alert. A null error or any code
 * other than 409300 keeps the generic update-failed message.
 */
package app.license.register;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.response.Error;

public class LicenseRegisterCallback extends ApiErrorHandler {

    public final LicenseRegisterActivity activity;

    public LicenseRegisterCallback(LicenseRegisterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean failure, Error error, Throwable t) {
        if (!failure) return;

        // check error
        String message = activity.getString(R.string.alert_failed_update_license);
        if (error != null) {
            switch (error.code) {
                // For example, a response error with code 409300 selects the
                // license-already-exists text instead.
                case 409300:
                    // duplicated
                    message = activity.getString(R.string.alert_error_license_already_exist);
                    break;
            }
        }
        // show alert dialog
        activity.showAlertDialog(message);
    }
}
