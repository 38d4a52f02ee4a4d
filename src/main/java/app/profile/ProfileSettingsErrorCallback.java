/*
 * Passes reportable API errors, with the Error object as received, to
 * ProfileSettingsActivity.reportDeleteError. Unreportable errors and the Throwable are ignored.
 */
package app.profile;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.profile.ProfileSettingsActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ProfileSettingsErrorCallback extends ApiErrorHandler {

    public final ProfileSettingsActivity activity;

    public ProfileSettingsErrorCallback(ProfileSettingsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {
        if (reportable) {
            ProfileSettingsActivity.reportDeleteError(activity, error);
        }
    }
}
