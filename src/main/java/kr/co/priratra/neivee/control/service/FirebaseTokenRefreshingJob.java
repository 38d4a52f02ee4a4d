/*
 * Deprecated JobDispatcher service that does the same token refresh as FirebaseTokenRefreshWorker
 * but reports back through jobFinished instead of a callback. onCreate starts a background
 * HandlerThread whose JobRefreshHandler holds the pending job and the fetch subscription. When the
 * job's extras flag is true and the stored expiry has passed, onStartJob disposes any earlier
 * fetch, stores the job and posts a message; the handler then fetches a custom token, signs in to
 * Firebase Auth and finishes the job, asking for a reschedule on every failure except an HTTP 401.
 * onStopJob drops the pending job and disposes the fetch, and onDestroy also quits the looper.
 */
package kr.co.priratra.neivee.control.service;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import androidx.annotation.NonNull;

import app.network.api.ApiClient;
import app.service.tokenrefresh.JobTokenSuccessHandler;
import app.async.AppPreferences;

import com.crashlytics.android.Crashlytics;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.phrase.Phrase;

import com.firebase.jobdispatcher.JobParameters;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.net.SocketTimeoutException;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.FbExpire;
import kr.co.priratra.neivee.models.FbRetriever;

@Deprecated
public class FirebaseTokenRefreshingJob extends JobService {

    /**
     * Extras key read as a boolean; when absent or the extras are null, the job returns false and
     * nothing runs.
     */
    public static final String ARGS = "Authorization";

    /**
     * Assigned in onCreate, so the job callbacks rely on onCreate having run first.
     */
    public JobRefreshHandler handler;

    /************************************ Job callbacks *****************************************/
    @Override
    public boolean onStartJob(@NonNull JobParameters job) {
        // Returning true tells the dispatcher that work continues and jobFinished will be called
        // later; false means the job is done.
        boolean status = false;

        Bundle params = job.getExtras();
        if(params != null && params.getBoolean(ARGS, false)) {
            FbExpire fbExpire = AppPreferences.getFbExpire();
            // With no stored expiry, a new value is built from the current time instead.
            fbExpire = fbExpire != null ? fbExpire : new FbExpire(System.currentTimeMillis());
            long now = System.currentTimeMillis();
            // Example: expires 5000 with now 4999 returns false; now 5000 or more starts a fetch
            // and returns true.
            if(now >= fbExpire.expires) {
                // The earlier fetch is disposed before pendingJob is replaced, so its results
                // cannot finish the new job.
                io.reactivex.disposables.Disposable disposable = handler.subscription;
                if(null != disposable) disposable.dispose();

                handler.pendingJob = job;
                handler.obtainMessage().sendToTarget();
                status = true;
            } else {
                status = false;
            }
        }

        return status;
    }

    @Override
    public boolean onStopJob(@NonNull JobParameters job) {
        // Stops the fetch and drops the pending job; the handler thread stays for later jobs.
        // False is returned in every case.
        handler.pendingJob = null;
        io.reactivex.disposables.Disposable disposable = handler.subscription;
        if(null != disposable) disposable.dispose();
        // False asks the dispatcher not to reschedule the stopped job.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Background-priority thread that handles every message and fetch result for this service.
        HandlerThread thread = new HandlerThread(FirebaseTokenRefreshingJob.class.getName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        Looper looper = thread.getLooper();
        handler = new JobRefreshHandler(looper);
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy so no fetch result arrives after the service is torn down.
        cancelRefresh();
        super.onDestroy();
    }

    public final void cancelRefresh() {
        if(handler != null) {
            // Clearing pendingJob first makes a message still queued do nothing. The looper is
            // then quit and the fetch disposed. This is called from onDestroy.
            handler.pendingJob = null;
            handler.getLooper().quit();
            io.reactivex.disposables.Disposable disposable = handler.subscription;
            if(null != disposable) disposable.dispose();
        }
    }

    public class JobRefreshHandler extends Handler {
        public JobParameters pendingJob;
        /**
         * Reference to the enclosing service; jobFinished in the lambdas below is called on it.
         */
        public final FirebaseTokenRefreshingJob outer = FirebaseTokenRefreshingJob.this;
        public io.reactivex.disposables.Disposable subscription;

        public JobRefreshHandler(Looper loop) {
            super(loop);
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            // A null pendingJob, left by onStopJob or cancelRefresh, makes the message do nothing,
            // with no log.
            if(null != pendingJob) {
                Scheduler subscriber = io.reactivex.android.schedulers.AndroidSchedulers.from(getLooper());

                Observable<FbRetriever> observable = ApiClient.getInstance().getFbToken();
                if(null == observable) throw new IllegalArgumentException();

                // The request runs on the io scheduler, and the last observeOn delivers the item
                // or error on this handler's looper; take(1) keeps the first token.
                subscription = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .take(1L)
                        .subscribeOn(subscriber)
                        .observeOn(subscriber)
                        .subscribe(
                                (FbRetriever item) -> {
                                    Task<AuthResult> authResultTask = FirebaseAuth.getInstance().signInWithCustomToken(item.firebase_token);
                                    // Built with this handler and the token; sign-in success is
                                    // handled there.
                                    JobTokenSuccessHandler successHandler = new JobTokenSuccessHandler(this, item.firebase_token);
                                    authResultTask.addOnSuccessListener(successHandler);
                                    OnFailureListener onFailureListener = (Exception error) -> {
                                        error.printStackTrace();
                                        // pendingJob is read when the failure arrives, so it is
                                        // the job pending at that moment; true asks for a
                                        // reschedule.
                                        jobFinished(pendingJob, true);
                                    };
                                    authResultTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, onFailureListener);
                                }
                                , (Throwable error) -> {
                                    error.printStackTrace();
                                    kr.co.priratra.neivee.models.response.Error customError = kr.co.priratra.neivee.models.response.Error.fromThrowable(error);
                                    if(null != customError) {
                                        if(customError.code == 401) {
                                            // A 401 finishes the job without a reschedule and
                                            // without a report.
                                            jobFinished(pendingJob, false);
                                        } else {
                                            CharSequence msg = Phrase.from(App.appContext, R.string.report_err_fb_dispatcher_jobservice)
                                                    .put(App.appContext.getString(R.string.report_key_err_code), String.valueOf(customError.code))
                                                    .put(App.appContext.getString(R.string.report_key_msg), customError.message != null ? customError.message : "")
                                                    .format();
                                            Crashlytics.logException(new Exception(msg.toString()));
                                            // Any other server code is logged and the job is
                                            // rescheduled.
                                            jobFinished(pendingJob, true);
                                        }
                                    } else {
                                        Throwable e = error;
                                        if(e instanceof SocketTimeoutException) {
                                            String errMsg = "";
                                            boolean isOn = false;
                                            // Uses the service's own context and only NetworkInfo
                                            // on every API level, unlike the worker's capability
                                            // check.
                                            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                                            NetworkInfo networkInfo = null;
                                            if (connMgr != null) {
                                                networkInfo = connMgr.getActiveNetworkInfo();
                                                if (networkInfo != null)
                                                    isOn = networkInfo.isConnected();
                                            }
                                            // When no active network is found, the report uses a
                                            // fixed placeholder text instead.
                                            String networkState = networkInfo != null ? networkInfo.toString() : "no network infos.";
                                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                                PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                                                if (powerManager != null) {
                                                    StringBuilder stateInfo = new StringBuilder();
                                                    stateInfo.append("[");
                                                    stateInfo.append("isPowerSaveMode : ").append(powerManager.isPowerSaveMode());
                                                    stateInfo.append(", isInteractive : ").append(powerManager.isInteractive());
                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                        stateInfo.append(", isDeviceIdleMode : ").append(powerManager.isDeviceIdleMode());
                                                    }
                                                    stateInfo.append("]");
                                                    errMsg = stateInfo.toString();
                                                }
                                            }
                                            CharSequence msg = Phrase.from(App.appContext, R.string.report_err_fb_dispatcher_jobservice_socket)
                                                    .put(App.appContext.getString(R.string.report_key_boolean), isOn ? "true" : "false")
                                                    .put(App.appContext.getString(R.string.report_key_state), errMsg)
                                                    .put(App.appContext.getString(R.string.report_key_msg), networkState + "\n" + error.getMessage())
                                                    .format();
                                            Crashlytics.logException(new Exception(msg.toString()));
                                        } else {
                                            Crashlytics.logException(e);
                                        }

                                        // Timeouts and other throwables without a code both end
                                        // with a reschedule request.
                                        jobFinished(pendingJob, true);
                                    }
                                }
                        );
            }
        }
    }
}
