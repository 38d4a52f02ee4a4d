/*
 * Forwards every API error to EditPasswordActivity.reportUpdateError with a null error argument,
 * passing on only the reportable flag. The received Error and Throwable are dropped.
 */
package app.profile;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.profile.EditPasswordActivity;
import kr.co.priratra.neivee.models.response.Error;

public class EditPasswordResultCallback extends ApiErrorHandler {

    public final EditPasswordActivity activity;

    public EditPasswordResultCallback(EditPasswordActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {
        EditPasswordActivity.reportUpdateError(activity, null, reportable);
    }
}
