/*
 * Handles a failed penalty-issue request for the control activity. When a response arrived, code
 * 400599, or 500 with detail 500, shows the cannot-cancel alert; any other response logs a penalty
 * report and shows the cancel error.
 */
package app.control;

import android.content.Context;

import com.squareup.phrase.Phrase;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;

public class PenaltyReportCallback extends ApiErrorHandler {

    public final MobileControlActivity2 activity;

    public PenaltyReportCallback(MobileControlActivity2 activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean hasResponse, kr.co.priratra.neivee.models.response.Error body, Throwable err) {

        // Unlike the cancel callback, this resets no cancelling flag or progress dialog, and a
        // failure without a response shows nothing.
        if (hasResponse) {

            // A null body yields -1 for both codes, so it always takes the report path.
            boolean defErrorFlag = body != null;
            int errorCode = defErrorFlag ? body.code : -1;
            int errorCodeDetails = defErrorFlag ? body.parseCode() : -1;

            boolean handled = (errorCode == 400599 || (errorCode == 500 && errorCodeDetails == 500));

            // 예약 취소 할 수 없습니다.
            if (handled) {
                activity.showAlertDialog(activity.getString(R.string.alert_impossible_cancel_reserve));
            }

            if (!handled) {

                // 벌점발급 요청 실패
                CharSequence message = Phrase.from(activity, R.string.report_err_penalty)
                        .put(activity.getString(R.string.report_key_reservation_id), String.valueOf(activity.reservationId))
                        .put(activity.getString(R.string.report_key_msg), defErrorFlag ? (body.code + " : " + body.message) : err.getMessage())
                        .format();
                // The report uses the body's code and message, or the throwable's message when
                // there is no body.
                activity.logException(new Exception(message.toString()));

                MobileControlActivity2.showCancelError(activity);
            }

        }

    }

}
