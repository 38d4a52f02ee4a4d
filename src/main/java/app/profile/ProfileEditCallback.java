/*
 * Handles profile edit API errors. The progress dialog is dismissed on every error, and only
 * reportable ones go on to ProfileEditActivity.reportError, without the error details.
 */
package app.profile;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.profile.ProfileEditActivity;
import kr.co.priratra.neivee.models.response.Error;

public class ProfileEditCallback extends ApiErrorHandler {

    public final ProfileEditActivity activity;

    public ProfileEditCallback(ProfileEditActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {
        activity.dismissProgressDialog();
        if (reportable) {
            ProfileEditActivity.reportError(activity);
        }
    }
}
