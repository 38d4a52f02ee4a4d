/*
 * Stand-in for Firebase JobDispatcher's JobService (com.firebase.jobdispatcher), which no registry
 * serves. Starting the service with an Intent runs one job whose extras are the Intent's extras:
 * onStartJob gets it, and the job ends when onStartJob returns false or jobFinished is called.
 * A job that asks to be rescheduled is not run again.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public abstract class JobService extends Service {
    private final Map<JobParameters, Integer> running = new HashMap<>();

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        Integer startId = running.remove(job);
        if (startId != null) stopSelf(startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null ? intent.getExtras() : null;
        JobParameters job = () -> extras;
        running.put(job, startId);
        if (!onStartJob(job)) jobFinished(job, false);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
