/*
 * After a token refresh for the worker succeeds, saves the token and the refresh time, then
 * completes the worker's future with success.
 */
package app.service.tokenrefresh;

import androidx.work.ListenableWorker;

import androidx.work.Data;

import app.async.AppPreferences;
import app.async.SuccessCallback;

import kr.co.priratra.neivee.control.service.FirebaseTokenRefreshWorker;

public class WorkerTokenSuccessHandler extends SuccessCallback {

    public final FirebaseTokenRefreshWorker.RefreshHandler worker;

    public WorkerTokenSuccessHandler(FirebaseTokenRefreshWorker.RefreshHandler worker, String fbToken) {
        super(fbToken);
        this.worker = worker;
    }

    @Override
    public void handleSuccess(Object data) {
        // The data is cast to String, so data of any other type fails here.
        String fbToken = (String) data;
        AppPreferences.extendFbExpire(System.currentTimeMillis());
        AppPreferences.updateFirebaseToken(fbToken);

        // Indicate whether the work finished successfully with the Result
        TokenRefreshCallback callback = worker.callback;
        // Runs only when the worker's callback is set. It must be a WorkerTokenErrorHandler, or
        // the cast fails, and success with empty output data is written into that handler's
        // completer.
        if (callback != null) ((WorkerTokenErrorHandler) callback).callback.set(ListenableWorker.Result.success(Data.EMPTY));
    }
}
