package app.service.tokenrefresh;

import androidx.work.ListenableWorker;

import b.d.a.b_2;

import kr.co.priratra.neivee.control.service.FirebaseTokenRefreshWorker;

public class WorkerTokenErrorHandler implements TokenRefreshCallback {

    public final b_2.a_2 callback;

    public WorkerTokenErrorHandler(FirebaseTokenRefreshWorker worker, b_2.a_2 completer) {
        this.callback = completer;
    }

    /**
     * A skipped refresh completes with a result; any other failure passes t on and clears the
     * completer's references once accepted.
     */
    public void handleError(Throwable t, boolean skipped) {
        if (skipped) {
            callback.a(new ListenableWorker.a_2.b_2());
        } else {
            callback.d_4 = true;
            boolean complete = callback.b != null && callback.b.c.a(t);
            if (complete) {
                callback.a = null;
                callback.b = null;
                callback.c = null;
            }
        }
    }
}
