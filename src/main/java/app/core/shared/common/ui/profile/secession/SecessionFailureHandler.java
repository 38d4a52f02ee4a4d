package app.core.shared.common.ui.profile.secession;

import android.content.Context;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.profile.secession.SecessionProgressActivity;
import kr.co.priratra.neivee.models.response.Error;

/**
 * Handles a failed refund account registration, the first server step of the account deletion:
 * the progress dialog closes and a reportable failure is logged and shown as the common failure.
 */
public class SecessionFailureHandler extends ApiErrorHandler {

    public final SecessionProgressActivity activity;

    public SecessionFailureHandler(SecessionProgressActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean report, Error error, Throwable t) {
        activity.dismissProgressDialog();
        if (report) {
            CharSequence msg = Phrase.from(activity, R.string.report_err_secession)
                    .put(activity.getString(R.string.report_key_user_id), String.valueOf(activity.userId))
                    .put(activity.getString(R.string.report_key_msg), error != null ? error.code + " : " + error.message : t.toString())
                    .format();
            activity.logException(new Exception(msg.toString()));
            SecessionProgressActivity.showSecessionFailure(activity);
        }
    }
}
