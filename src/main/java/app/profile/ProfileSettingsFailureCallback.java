/*
 * Passes the Error object of each reportable API error to
 * ProfileSettingsActivity.reportDeleteError. Unreportable errors produce nothing, and the
 * Throwable is never used.
 */
package app.profile;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.profile.ProfileSettingsActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ProfileSettingsFailureCallback extends ApiErrorHandler {

    public final ProfileSettingsActivity activity;

    public ProfileSettingsFailureCallback(ProfileSettingsActivity activity, Context context) {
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
