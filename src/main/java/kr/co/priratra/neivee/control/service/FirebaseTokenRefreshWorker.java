/*
 * Runs a WorkManager job that, when its input flag is the Boolean true and the stored expiry time
 * has passed, fetches a custom token from the API and signs in to Firebase Auth with it. startWork
 * builds a future through CallbackToFutureAdapter and either completes it with success at once or
 * gives the input data and a WorkerTokenErrorHandler to a RefreshHandler running on its own
 * background HandlerThread. The handler's request, callback and subscription fields are written
 * from startWork and onStopped and read on the handler thread, so startWork sets them before
 * posting the message. Fetch and sign-in failures reach the callback with true, except an HTTP
 * 401, which passes false. onStopped clears that state, quits the looper, disposes the fetch and
 * cancels the future.
 */
package kr.co.priratra.neivee.control.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.network.api.ApiClient;
import app.service.tokenrefresh.TokenRefreshCallback;
import app.service.tokenrefresh.WorkerTokenErrorHandler;
import app.service.tokenrefresh.WorkerTokenSuccessHandler;
import app.async.AppPreferences;

import androidx.work.Data;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.squareup.phrase.Phrase;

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

public class FirebaseTokenRefreshWorker extends ListenableWorker {

    /**
     * Created in the constructor with its own looper; startWork fills its request and callback
     * before posting, and onStopped clears them.
     */
    public RefreshHandler handler;

    /**
     * Null until startWork runs, which is why onStopped checks it before cancelling.
     */
    public com.google.common.util.concurrent.ListenableFuture<ListenableWorker.Result> resultFuture;

    /**
     * Input-data key; a refresh is considered only when its value is the Boolean true. The job
     * service's ARGS key holds the same string.
     */
    public static final String HAS_AUTH = "Authorization";

    public FirebaseTokenRefreshWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        // Each worker instance starts its own background-priority thread, and every message and
        // fetch result is handled on its looper.
        HandlerThread thread = new HandlerThread(FirebaseTokenRefreshWorker.class.getName(), Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler below always gets one.
        Looper looper = thread.getLooper();
        handler = new RefreshHandler(looper);
    }

    @Override
    public void onStopped() {
        if(handler != null) {
            // Clearing request makes a message still in the queue only log, and clearing callback
            // keeps a late result from reaching the stopped worker.
            handler.setRequest(null);
            handler.setCallback(null);
            // Quitting discards messages not yet handled and lets the thread end; this worker's
            // handler cannot be used again afterwards.
            handler.getLooper().quit();
            handler.cancelSubscription();
        }

        if(null != resultFuture) {
            // Cancelling with true also interrupts, and the future no longer waits for the
            // handler's callbacks.
            resultFuture.cancel(true);
        }
    }

    @NonNull
    @Override
    public com.google.common.util.concurrent.ListenableFuture<ListenableWorker.Result> startWork() {
        // Runs inside getFuture; completer.set is called here only on the paths needing no fetch,
        // otherwise the future stays open for the callback. The returned object is used as the
        // future's debug label.
        androidx.concurrent.futures.CallbackToFutureAdapter.Resolver<ListenableWorker.Result> resolver = completer -> {
            WorkerTokenErrorHandler callback = new WorkerTokenErrorHandler(this, completer);

            Data data = this.getInputData();
            Object hasAuth = data.getKeyValueMap().get(HAS_AUTH);
            // A missing key or a value that is not a Boolean counts as false, so the work ends in
            // success without a fetch.
            if(hasAuth instanceof Boolean ? (Boolean) hasAuth : false) {
                FbExpire fbExpire = AppPreferences.getFbExpire();
                // With no stored expiry, a new value is built from the current time; if its
                // expires field holds that time, now is read later and is not smaller, so a
                // refresh runs.
                fbExpire = fbExpire != null ? fbExpire : new FbExpire(System.currentTimeMillis());
                long now = System.currentTimeMillis();
                // Example: expires 1000 with now 999 completes with success at once; now 1000 or
                // more starts a refresh.
                if(now >= fbExpire.expires) {
                    // An earlier subscription is disposed so its results cannot arrive while the
                    // fields below point at this run.
                    io.reactivex.disposables.Disposable disposable = handler.subscription;
                    if(null != disposable) {
                        disposable.dispose();
                    }

                    // Set before posting because handleMessage reads these fields on the handler
                    // thread and ignores a message whose request is null.
                    handler.setRequest(data);
                    handler.setCallback(callback);
                    handler.obtainMessage().sendToTarget();
                } else {
                    completer.set(ListenableWorker.Result.success());
                }
            } else {
                completer.set(ListenableWorker.Result.success());
            }
            return callback;
        };

        // The returned future is completed through the completer handed to the resolver; an
        // exception from the resolver fails the future instead of being thrown.
        // Kept so onStopped() can cancel it.
        resultFuture = androidx.concurrent.futures.CallbackToFutureAdapter.getFuture(resolver);
        return resultFuture;
    }

    /**
     * Holds the per-run state read by handleMessage; each message starts at most one token fetch.
     */
    public class RefreshHandler extends Handler {

        public Data request;
        public TokenRefreshCallback callback;
        public io.reactivex.disposables.Disposable subscription;

        public RefreshHandler(Looper loop) {
            super(loop);
        }

        public void setRequest(Data request) {
            this.request = request;
        }

        public void setCallback(TokenRefreshCallback callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(@NonNull Message message) {
            if(null != request) {
                // Scheduler over this handler's own looper, used so results come back to this
                // thread.
                Scheduler subscriber = io.reactivex.android.schedulers.AndroidSchedulers.from(getLooper());

                Observable<FbRetriever> observable = ApiClient.getInstance().getFbToken();
                // A null observable ends the message with an exception on the handler thread
                // rather than through the error branch below.
                if(null == observable) throw new IllegalArgumentException();

                // The subscribeOn nearest the source wins, so the request runs on the io
                // scheduler; the last observeOn delivers the item or error on this looper. take(1)
                // completes after the first token.
                subscription = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .take(1L)
                    .subscribeOn(subscriber)
                    .observeOn(subscriber)
                    .subscribe(
                        (FbRetriever item) -> {
                            // Sign-in success goes to WorkerTokenSuccessHandler, built with this
                            // handler and the token; failure goes to the listener below on the
                            // main thread.
                            Task<AuthResult> authResultTask = FirebaseAuth.getInstance().signInWithCustomToken(item.firebase_token);
                            WorkerTokenSuccessHandler successHandler = new WorkerTokenSuccessHandler(this, item.firebase_token);
                            authResultTask.addOnSuccessListener(successHandler);
                            OnFailureListener onFailureListener = (Exception error) -> {
                                error.printStackTrace();
                                // The cast relies on callback being the WorkerTokenErrorHandler
                                // set in startWork; a sign-in failure is passed with true.
                                if(null != callback) ((WorkerTokenErrorHandler) callback).handleError(error, true);
                            };
                            authResultTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, onFailureListener);
                        }
                        , error -> {
                            error.printStackTrace();
                            // A non-null result carries a code and message; with null, the branch
                            // below inspects the raw throwable instead.
                            kr.co.priratra.neivee.models.response.Error customError = kr.co.priratra.neivee.models.response.Error.fromThrowable(error);
                            if(null != customError) {
                                // A 401 is passed with false and not logged; any other code is
                                // logged to Crashlytics and passed with true.
                                if(customError.code == 401) {
                                    if(null != callback) ((WorkerTokenErrorHandler) callback).handleError(error, false);
                                } else {
                                    // Phrase fills placeholders whose key names come from string
                                    // resources; a null message becomes an empty string.
                                    CharSequence msg = Phrase.from(App.appContext, R.string.report_err_fb_dispatcher_jobservice)
                                            .put(App.appContext.getString(R.string.report_key_err_code), String.valueOf(customError.code))
                                            .put(App.appContext.getString(R.string.report_key_msg), customError.message != null ? customError.message : "")
                                            .format();
                                    Crashlytics.logException(new Exception(msg.toString()));
                                    if(null != callback) ((WorkerTokenErrorHandler) callback).handleError(error, true);
                                }
                            } else {
                                Throwable e = error;
                                // Only timeouts get a report with connectivity and power state;
                                // any other throwable is logged as it is.
                                if(e instanceof SocketTimeoutException) {
                                    String errMsg = "";
                                    boolean isOn = false;
                                    ConnectivityManager connMgr = (ConnectivityManager) App.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                                    Pair<Boolean, CharSequence> info;
                                    if (connMgr != null) {
                                        // From API 23 the active network counts as on when it has
                                        // cellular, Wi-Fi or Ethernet transport; older versions
                                        // use NetworkInfo.isConnected.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            android.net.Network network = connMgr.getActiveNetwork();
                                            NetworkCapabilities networkCapabilities = connMgr.getNetworkCapabilities(network);
                                            if(networkCapabilities != null) {
                                                info = Pair.create(networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET), networkCapabilities.toString());
                                            } else {
                                                // Every branch assigns info, so it is never null
                                                // below; its second part is a text description for
                                                // the report.
                                                info = Pair.create(false, "no network infos.");
                                            }

                                        } else {
                                            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                                            if(networkInfo != null) {
                                                info = Pair.create(networkInfo.isConnected(), networkInfo.toString());
                                            } else {
                                                info = Pair.create(false, "no network infos.");
                                            }
                                        }
                                    } else {
                                        info = Pair.create(false, "no network infos.");
                                    }
                                    // first is a boxed Boolean, so a null value counts as off.
                                    isOn = info.first != null && info.first;
                                    // Below API 21 errMsg stays empty; on API 23 or later it reads
                                    // like "[isPowerSaveMode : false, isInteractive : true,
                                    // isDeviceIdleMode : false]".
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        PowerManager powerManager = (PowerManager) App.appContext.getSystemService(Context.POWER_SERVICE);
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
                                            .put(App.appContext.getString(R.string.report_key_boolean), String.valueOf(isOn))
                                            .put(App.appContext.getString(R.string.report_key_state), errMsg)
                                            .put(App.appContext.getString(R.string.report_key_msg), info.second + "\n" + error.getMessage())
                                            .format();
                                    Crashlytics.logException(new Exception(msg.toString()));
                                } else {
                                    Crashlytics.logException(e);
                                }
                                // Timeouts and other throwables without a code both end with the
                                // callback told true.
                                if(null != callback) ((WorkerTokenErrorHandler) callback).handleError(error, true);
                            }
                        }
                    );
            } else {
                // Reached when request was cleared by onStopped or never set, so the message only
                // logs.
                com.orhanobut.logger.Logger.e(RefreshHandler.class.getSimpleName() + " : Handling message => Invalid params");
            }
        }

        /**
         * Called from onStopped after the looper has been quit.
         */
        public void cancelSubscription() {
            if(null != subscription) subscription.dispose();
        }
    }
}
