/*
 * Closes the given message activity through MessageActivity.closeActivity whenever an API error
 * reaches this handler, whatever the reportable flag, Error or Throwable say.
 */
package app.message;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.message.MessageActivity;
import kr.co.priratra.neivee.models.response.Error;

public class MessageActivityErrorHandler extends ApiErrorHandler {

    public final MessageActivity activity;

    public MessageActivityErrorHandler(MessageActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean reportable, Error error, Throwable throwable) {
        MessageActivity.closeActivity(activity);
    }
}
