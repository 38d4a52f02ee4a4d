/*
 * Sends the user's screen mode to the server in the background. onCreate starts a background
 * HandlerThread, and each enqueued intent is copied into a message and posted to it one second
 * later. The handler calls updateScreenMode when the user id is positive and the mode is
 * non-empty. When that request ends, or at once when the input is invalid, it quits the looper,
 * disposes the request and stops the service.
 */
package kr.co.priratra.neivee.control.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.crashlytics.android.Crashlytics;

import app.network.api.ApiClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class ScreenStatJob extends JobIntentService {

    public static final int JOB_ID = 2010;

    public ScreenStatHandler statHandler;

    public static void enqueueStatJob(Context context, Intent intent) {
        enqueueWork(context, ScreenStatJob.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread thread = new HandlerThread(ScreenStatJob.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper looper = thread.getLooper();
        statHandler = new ScreenStatHandler(looper);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Message msg = statHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putLong("user_id", intent.getLongExtra("user_id", 0));
        data.putString("mode", intent.getStringExtra("mode"));
        msg.setData(data);
        // Runs one second later on the background looper.
        statHandler.sendMessageDelayed(msg, 1000);
    }

    public final class ScreenStatHandler extends Handler {

        public Disposable disposable;

        public ScreenStatHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A new message disposes the previous request, even if it has not finished yet.
            if (disposable != null) {
                disposable.dispose();
            }
            long id = 0;
            String mode = null;
            Bundle data = msg.getData();
            if (data != null) {
                id = data.getLong("user_id", 0);
                mode = data.getString("mode");
            }
            // Example: user_id 0 or a null or empty mode skips the request and goes straight to
            // teardown.
            if (id > 0 && !TextUtils.isEmpty(mode)) {
                io.reactivex.Completable completable = ApiClient.getInstance().updateScreenMode(id, mode);
                if (completable == null) {
                    throw new IllegalArgumentException("No completable object.");
                }
                // The first subscribeOn runs the call on io, and the last observeOn delivers the
                // result on this handler's looper.
                disposable = completable
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.from(getLooper()))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .doOnTerminate(() -> {
                            // On success or error, the looper is quit, the request disposed and
                            // the service stopped.
                            if (statHandler != null) {
                                statHandler.getLooper().quit();
                                disposeSubscription(statHandler);
                            }
                            stopSelf();
                        })
                        .subscribe(() -> {}, throwable -> {
                            // Errors are only logged to Crashlytics.
                            if (throwable != null) {
                                Crashlytics.logException(throwable);
                            }
                        });
            } else {
                if (statHandler != null) {
                    statHandler.getLooper().quit();
                    disposeSubscription(statHandler);
                }
                stopSelf();
            }
        }

        /**
         * Disposes the given handler's current request, if any.
         */
        public void disposeSubscription(ScreenStatHandler cancelHandler) {
            if (cancelHandler.disposable != null) {
                cancelHandler.disposable.dispose();
            }
        }
    }
}
