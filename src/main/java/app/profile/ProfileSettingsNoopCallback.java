/*
 * Accepts a profile settings activity but neither stores it nor reacts to errors, so handleError
 * drops every error it receives.
 */
package app.profile;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.profile.ProfileSettingsActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ProfileSettingsNoopCallback extends ApiErrorHandler {

    public ProfileSettingsNoopCallback(ProfileSettingsActivity activity, Context context) {
        super(context);
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {

    }
}
