package app.ui.activity;

import android.content.Context;
import android.text.TextUtils;

import app.network.api.ApiErrorHandler;

import kr.co.priratra.neivee.control.base.activity.BaseActivity;
import kr.co.priratra.neivee.models.response.Error;

/**
 * A request's error on a screen: after the common handling (expired sign-in, network), the
 * server's message, if it gave one, is shown as a toast.
 */
public class ErrorCallback extends ApiErrorHandler {
    public final BaseActivity activity;

    public ErrorCallback(Context context, BaseActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleError(boolean unknown, Error error, Throwable throwable) {
        if (error != null && !TextUtils.isEmpty(error.message)) activity.showToast(error.message);
    }
}
