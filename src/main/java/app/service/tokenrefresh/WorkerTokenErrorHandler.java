/*
 * Holds the completer of a worker's result future, so the outcome of a token refresh can be
 * written into it. WorkerTokenSuccessHandler sets success through it, and this class sets retry or
 * an exception.
 */
package app.service.tokenrefresh;

import androidx.work.ListenableWorker;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import kr.co.priratra.neivee.control.service.FirebaseTokenRefreshWorker;

public class WorkerTokenErrorHandler implements TokenRefreshCallback {

    public final CallbackToFutureAdapter.Completer<ListenableWorker.Result> callback;

    public WorkerTokenErrorHandler(FirebaseTokenRefreshWorker worker, CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        // The worker argument is not stored; only the completer is kept.
        this.callback = completer;
    }

    /**
     * A skipped refresh completes with a retry; any other failure passes t on.
     */
    public void handleError(Throwable t, boolean skipped) {
        if (skipped) {
            callback.set(ListenableWorker.Result.retry());
        } else {
            callback.setException(t);
        }
    }
}
