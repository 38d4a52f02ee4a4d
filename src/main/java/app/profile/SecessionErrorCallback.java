/*
 * Handles API errors from account withdrawal on the profile edit screen; unreportable errors are
 * ignored. Three known codes each show their own dialog and stop there. Any other reportable error
 * is formatted with Phrase into a report holding the user id and the error, logged as an
 * exception, and then shown as a generic failure alert.
 */
package app.profile;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.profile.ProfileEditActivity;
import kr.co.priratra.neivee.models.response.Error;

public class SecessionErrorCallback extends ApiErrorHandler {

    public final ProfileEditActivity activity;

    public SecessionErrorCallback(ProfileEditActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {
        if (reportable) {
            if (error != null) {
                if (error.code == 401904) {
                    activity.showAlertDialog(activity.getString(R.string.alert_failed_secession_existing_reservaton));
                    return;
                }
                if (error.code == 401908) {
                    activity.showAlertDialog(activity.getString(R.string.alert_disable_secede_unpaid_bill));
                    return;
                }
                if (error.code == 401909) {
                    // For 401909 a dialog is built here with a title, a message and a close
                    // button; its null listener means a press only dismisses the dialog.
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.alert_not_terminated_recurring_service_title)
                            .setMessage(R.string.alert_not_terminated_recurring_service_msg)
                            .setNeutralButton(R.string.close, null)
                            .create()
                            .show();
                    return;
                }
            }

            // The message part is "code : message" when an Error exists, for example "500 :
            // failed". Otherwise it is the Throwable's toString.
            String errorMsg = Phrase.from(activity, R.string.report_err_secession)
                    .put(activity.getString(R.string.report_key_user_id), String.valueOf(activity.userId))
                    .put(activity.getString(R.string.report_key_msg), error != null ? error.code + " : " + error.message : throwable.toString())
                    .format().toString();

            activity.logException(new Exception(errorMsg));
            activity.showAlertDialog(activity.getString(R.string.toast_error_secession));
        }
    }
}
