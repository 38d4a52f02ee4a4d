/*
 * Shows an alert for reportable API errors while a license is edited; unreportable ones are
 * ignored. The message is the generic update-failure text, unless the error code is 409300, which
 * selects the already-exists text. A null error keeps the generic text.
 */
package app.profile;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.profile.LicenseEditActivity2;
import kr.co.priratra.neivee.models.response.Error;

public class LicenseEditErrorCallback extends ApiErrorHandler {

    public final LicenseEditActivity2 activity;

    public LicenseEditErrorCallback(LicenseEditActivity2 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {
        if (reportable) {
            String message = activity.getString(R.string.alert_failed_update_license);
            if (error != null && error.code == 409300) {
                message = activity.getString(R.string.alert_error_license_already_exist);
            }
            activity.showAlertDialog(message);
        }
    }
}
