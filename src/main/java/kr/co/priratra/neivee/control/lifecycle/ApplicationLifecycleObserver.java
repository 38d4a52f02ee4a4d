/*
 * Reacts to the owner's lifecycle. On start it begins polling auth state through an
 * AuthStateObserver, and on stop or destroy it cancels both token-refresh work names and stops
 * that poller. On resume it marks itself resumed, queues a one-time token refresh when
 * isAuthorized is true, and queues a device validity check when the stored last-check time is at
 * least a minute old. scheduleTokenRefresh builds a one-time or an hourly periodic request, each
 * under its own unique name.
 */
package kr.co.priratra.neivee.control.lifecycle;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import app.model.AuthStateObserver;
import app.async.Poller;
import app.prefs.PreferenceStore;

import java.util.concurrent.TimeUnit;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.service.DeviceValidityWorker;
import kr.co.priratra.neivee.control.service.FirebaseTokenRefreshWorker;
import kr.co.priratra.neivee.models.Auth;

public class ApplicationLifecycleObserver implements DefaultLifecycleObserver {
    public static final String TAG_INIT = "initial_job";
    public static final String TAG_RECURSIVE = "recusive_job";

    /**
     * onStart recreates it when null, so start is never called on a null poller.
     */
    public Poller<Auth> authObserver;
    /**
     * onCreate resets it to false; when true on resume a one-time refresh is queued, and the
     * worker receives its value as input.
     */
    public boolean isAuthorized = false;
    public boolean isStarted = false;
    public boolean isResumed = false;

    public boolean isResumed() {
        return isResumed;
    }

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        isAuthorized = false;
        authObserver = new AuthStateObserver(this);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        cleanup();
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        isResumed = false;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        isResumed = true;

        if (isAuthorized) {
            scheduleTokenRefresh(true);
        }

        // 디바이스 정보 확인
        long now = System.currentTimeMillis();
        // A missing or unparseable stored time leaves lastChecked at 0, so the check runs.
        String v = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_device_checked_time));
        long lastChecked = 0;

        if (null != v) {
            try {
                lastChecked = Long.parseLong(v);

            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        // Example: a time stored 30 seconds ago gives 30000 ms, below 60000, so nothing is queued;
        // this method only reads the timestamp and never writes it.
        if (now - lastChecked >= 1 * 60 * 1000) {
            DeviceValidityWorker.enqueue(App.appContext, new Intent());
        }
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        if (null == authObserver) {
            authObserver = new AuthStateObserver(this);
        }

        authObserver.start();
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        // onStop and onDestroy both call cleanup, so a destroy after a stop cancels the work and
        // stops the poller a second time.
        cleanup();
    }

    public final void cleanup() {
        cancelWork();

        if (null != authObserver) {
            authObserver.stop();
        }
    }

    public final void scheduleTokenRefresh(boolean init) {
        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        Data.Builder dataBuilder = new Data.Builder();
        // The worker reads the current authorization flag as the boolean input "Authorization".
        dataBuilder.putBoolean("Authorization", isAuthorized);
        Data data = dataBuilder.build();

        if (init) {
            OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(FirebaseTokenRefreshWorker.class);
            builder.setInputData(data);
            builder.setConstraints(constraints);
            // Linear backoff starting at 30 seconds
            builder.setBackoffCriteria(androidx.work.BackoffPolicy.LINEAR, 30000L, TimeUnit.MILLISECONDS);
            OneTimeWorkRequest request = builder.build();

            // KEEP leaves pending or running work with this name in place and drops the new
            // request, so repeated resumes don't stack refreshes.
            WorkManager.getInstance(App.appContext).enqueueUniqueWork(TAG_INIT, ExistingWorkPolicy.KEEP, request);
        }
        else {
            // Runs every 60 minutes under the same network constraint, input and backoff as the
            // one-time request.
            androidx.work.PeriodicWorkRequest.Builder builder = new androidx.work.PeriodicWorkRequest.Builder(FirebaseTokenRefreshWorker.class, 60, TimeUnit.MINUTES);
            builder.setInputData(data);
            builder.setConstraints(constraints);
            // Linear backoff starting at 30 seconds
            builder.setBackoffCriteria(androidx.work.BackoffPolicy.LINEAR, 30000L, TimeUnit.MILLISECONDS);
            androidx.work.PeriodicWorkRequest request = builder.build();

            WorkManager.getInstance(App.appContext).enqueueUniquePeriodicWork(TAG_RECURSIVE, ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    public final void cancelWork() {
        WorkManager workManager = WorkManager.getInstance(App.appContext);

        // Both names are cancelled regardless of which one was queued.
        workManager.cancelUniqueWork(TAG_INIT);
        workManager.cancelUniqueWork(TAG_RECURSIVE);
    }
}
