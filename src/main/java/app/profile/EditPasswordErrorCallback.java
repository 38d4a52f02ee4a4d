/*
 * Handles API errors from a password change. The progress dialog is dismissed on every call, and
 * only reportable errors are shown. Error code 401200 puts an error on the current-password field
 * and focuses it. Any other code, or a null error, shows a generic update-failure toast.
 */
package app.profile;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.profile.EditPasswordActivity;
import kr.co.priratra.neivee.models.response.Error;

public class EditPasswordErrorCallback extends ApiErrorHandler {

    public final EditPasswordActivity activity;

    public EditPasswordErrorCallback(EditPasswordActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {
        activity.dismissProgressDialog();
        if (reportable) {
            if (error != null && error.code == 401200) {
                activity.tl_current_pwd.setError(activity.getString(R.string.error_invalid_current_password));
                activity.tl_current_pwd.requestFocus();
            } else {
                activity.showToast(activity.getString(R.string.toast_error_update_auth));
            }
        }
    }
}
