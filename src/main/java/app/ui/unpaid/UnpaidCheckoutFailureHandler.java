/*
 * Handles a failed checkout of an unpaid bill. It closes the progress dialog, shows an alert built
 * from the server message when one can be extracted, and logs a report that holds the user id, the
 * bill id and either the server error or the throwable.
 */
package app.ui.unpaid;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.unpaid.PayingUnpaidActivity;
import kr.co.priratra.neivee.models.response.Error;

public class UnpaidCheckoutFailureHandler extends ApiErrorHandler {
    public final PayingUnpaidActivity activity;
    public final long userId;

    public UnpaidCheckoutFailureHandler(PayingUnpaidActivity activity, Context context, long userId) {
        super(context);
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void handleError(boolean absolute, Error error, Throwable t) {
        activity.dismissProgressDialog();

        boolean has_error = error != null;
        boolean invalid_card = false;
        String msg = null;
        if (has_error && !TextUtils.isEmpty(error.message)) {
            // A message with exactly one colon yields the text after it, so "E1:Card declined"
            // gives "Card declined". Any other number of colons leaves msg null.
            String[] detail = error.message.split(":");
            msg = detail.length == 2 ? detail[1] : null;
            // Code 401400 uses the whole message instead of the part after the colon.
            if (error.code == 401400) msg = error.message;
            // Integer division picks out the 401xxx range: 401400 / 1000 is 401, so it counts as
            // an invalid card, while 400100 / 1000 is 400 and does not.
            invalid_card = error.code / 1000 == 401;
        }
        int resId = invalid_card ? R.string.alert_failed_unpaid_checkout2 : R.string.alert_failed_unpaid_checkout;
        // With no usable message the generic pay-failure text is shown. Otherwise the message is
        // put into the invalid-card template or the general checkout template.
        activity.showAlertDialog(!TextUtils.isEmpty(msg) ? activity.getString(resId, msg) : activity.getString(R.string.alert_failed_unpaid_pay));

        Phrase phrase = Phrase.from(activity, R.string.report_err_unpaid_checkout_standalone)
                .put(activity.getString(R.string.report_key_user_id),String.valueOf(userId))
                .put(activity.getString(R.string.report_key_bill_id),String.valueOf(activity.billId));
        // Server errors report their code and message; without one, the throwable's text is
        // reported instead.
        if (has_error) {
            phrase.put(activity.getString(R.string.report_key_msg),error.code + ", " + error.message);
            activity.logException(new Exception(phrase.format().toString()));
        }
        else {
            phrase.put(activity.getString(R.string.report_key_msg),t.toString());
            activity.logException(new Exception(phrase.format().toString()));
        }
    }
}
