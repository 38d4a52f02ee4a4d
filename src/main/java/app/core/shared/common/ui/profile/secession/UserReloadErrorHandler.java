package app.core.shared.common.ui.profile.secession;

import android.content.Context;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.profile.secession.SecessionProgressActivity;
import kr.co.priratra.neivee.models.response.Error;

/**
 * Handles a failed user reload before the deletion screen closes: the screen closes either way,
 * so only the base handler's messages are shown.
 */
public class UserReloadErrorHandler extends ApiErrorHandler {

    public UserReloadErrorHandler(SecessionProgressActivity activity, Context context) {
        super(context);
    }

    @Override
    public void handleError(boolean report, Error error, Throwable t) {
    }
}
