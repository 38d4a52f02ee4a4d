package kr.co.priratra.neivee.control.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.crashlytics.android.Crashlytics;

import app.network.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Sends a reservation cancel request on its own HandlerThread, then stops itself.
 */
public class ReservationCancelingJob extends JobIntentService {

    public static final int JOB_ID = 29;

    public CancelHandler cancelHandler;

    private int pending;

    private boolean destroyed;

    public static void enqueueCancelingJob(Context context, Intent intent) {
        enqueueWork(context, ReservationCancelingJob.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(ReservationCancelingJob.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper looper = thread.getLooper();
        cancelHandler = new CancelHandler(looper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            destroyed = true;
            if (pending == 0 && cancelHandler != null) {
                cancelHandler.getLooper().quit();
            }
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // onHandleWork returns right after posting, so the job's work ends before the request
        // does.
        Message msg = cancelHandler.obtainMessage();
        // Stored boxed as a Long. A missing extra gives 0, which skips the request and tears down
        // once no other work is pending.
        msg.obj = intent.getLongExtra("reservation_id", 0);
        synchronized (this) {
            pending++;
            cancelHandler.sendMessage(msg);
        }
    }

    public final class CancelHandler extends Handler {

        public Disposable disposable;

        public CancelHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Clears a finished previous request; requests still running are kept so each one
            // completes.
            if (disposable != null && disposable.isDisposed()) {
                disposable = null;
            }
            long reservation_id = msg.obj != null ? (long) msg.obj : 0;
            if (reservation_id > 0) {
                io.reactivex.Completable completable = ApiClient.getInstance().cancelReservation(reservation_id);
                if (completable == null) {
                    // Thrown on the handler thread, not to the caller of onHandleWork.
                    throw new IllegalArgumentException("No completable object.");
                }
                disposable = completable
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.from(getLooper()))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnTerminate(this::finishWork)
                        .subscribe(() -> {}, throwable -> {
                            if (throwable != null) {
                                Crashlytics.logException(throwable);
                            }
                        });
            } else {
                // A non-positive id means there is nothing to send, so teardown happens once no
                // other work is pending.
                finishWork();
            }
        }

        /**
         * Once no work is pending, teardown disposes the request and stops the service. The looper
         * is quit here if the service is already destroyed, otherwise in onDestroy.
         */
        private void finishWork() {
            synchronized (ReservationCancelingJob.this) {
                if (--pending > 0) {
                    return;
                }
                if (cancelHandler != null) {
                    if (destroyed) {
                        cancelHandler.getLooper().quit();
                    }
                    disposeSubscription(cancelHandler);
                }
            }
            stopSelf();
        }

        /**
         * Lets teardown code dispose a handler's current request.
         */
        public void disposeSubscription(CancelHandler cancelHandler) {
            if (cancelHandler.disposable != null) {
                cancelHandler.disposable.dispose();
            }
        }
    }
}
