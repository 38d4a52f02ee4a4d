/*
 * Shows alerts for two error codes on the profile settings screen: 490120 shows the not-exist
 * message and 490200 the server-error message. Any other code, a null error or an unreportable
 * error shows nothing.
 */
package app.profile;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.profile.ProfileSettingsActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ProfileSettingsCodeCallback extends ApiErrorHandler {

    public final ProfileSettingsActivity activity;

    public ProfileSettingsCodeCallback(ProfileSettingsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {
        if (reportable && error != null) {
            if (error.code == 490120) {
                activity.showAlertDialog(activity.getString(R.string.alert_rf_err_not_exist));
            } else if (error.code == 490200) {
                activity.showAlertDialog(activity.getString(R.string.alert_err_server));
            }
        }
    }
}
