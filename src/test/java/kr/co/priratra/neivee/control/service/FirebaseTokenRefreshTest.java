/*
 * Covers the refresh of the Firebase messaging token through three entry points: the process
 * lifecycle observer, which goes through WorkManager; the job service given the ARGS extra; and
 * the worker started directly. Success is read from AppPreferences as an expiry in the future
 * together with the auth marked as token-registered. The failure test expects the worker's future
 * to fail with an HttpException when the server refuses the session, and to return retry when the
 * server cannot be reached.
 */
package kr.co.priratra.neivee.control.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import backend.BackendServer;
import retrofit2.HttpException;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.lifecycle.ApplicationLifecycleObserver;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenRefreshTest {
    @Rule public AppRule rule = new AppRule();

    private static boolean signedInAgainAndExtended() {
        // getFbExpire can be null, so it is checked before its expiry is read; the registered flag
        // must also be set for a refresh to count.
        return AppPreferences.getFbExpire() != null && AppPreferences.getFbExpire().expires > System.currentTimeMillis()
                && AppPreferences.getAuth().isFbTokenRegistered;
    }

    @Test
    public void comingToTheForegroundSignedInRefreshesTheTokenThroughWorkManager() {
        rule.signIn();
        // A validated Wi-Fi connection, which the work's network constraint waits for.
        ConnectivityManager connectivity = rule.app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        ApplicationLifecycleObserver observer = App.lifecycleObserver;
        LifecycleOwner process = ProcessLifecycleOwner.get();

        // The callbacks are called in lifecycle order, as when the process comes to the
        // foreground.
        observer.onCreate(process);
        observer.onStart(process);
        observer.onResume(process);
        try {
            AppRule.await(FirebaseTokenRefreshTest::signedInAgainAndExtended);
        } finally {
            // Pause and stop run even if the wait fails, so the shared observer is not left in the
            // foreground for later tests.
            observer.onPause(process);
            observer.onStop(process);
        }
    }

    @Test
    public void theDispatcherJobRefreshesTheToken() {
        rule.signIn();
        Intent job = new Intent().putExtra(FirebaseTokenRefreshingJob.ARGS, true);

        // startCommand(0, 1) hands the intent to the service as a started command with no flags
        // and start id 1.
        Robolectric.buildService(FirebaseTokenRefreshingJob.class, job).create().startCommand(0, 1);

        AppRule.await(FirebaseTokenRefreshTest::signedInAgainAndExtended);
    }

    /** The worker as WorkManager makes and starts it, with the observer's input. */
    private Future<ListenableWorker.Result> startWorker() {
        Data input = new Data.Builder().putBoolean(FirebaseTokenRefreshWorker.HAS_AUTH, true).build();
        // Runnable::run makes the background executor run tasks on the calling thread; the run
        // attempt count is 0.
        WorkerParameters parameters = new WorkerParameters(UUID.randomUUID(), input, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Runnable::run, null, null, null, null);
        return new FirebaseTokenRefreshWorker(rule.app, parameters).startWork();
    }

    @Test
    public void aRefusedSessionFailsTheWorkAndAnUnreachableServerRetriesIt() throws Exception {
        rule.signIn();
        // Ending the session on the server first makes the worker's first start be refused.
        ApiClient.getInstance().logout().blockingAwait();
        Future<ListenableWorker.Result> refused = startWorker();
        AppRule.await(refused::isDone);
        // Stopping the server afterwards leaves the second start unable to connect.
        BackendServer.stop();
        Future<ListenableWorker.Result> unreachable = startWorker();
        AppRule.await(unreachable::isDone);

        try {
            // A refused session surfaces as a failed future rather than a Result, so get throws an
            // ExecutionException whose cause is the HttpException.
            refused.get();
            fail();
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof HttpException);
        }
        assertEquals(ListenableWorker.Result.retry(), unreachable.get());
        // Neither attempt may mark the token as registered.
        assertFalse(AppPreferences.getAuth().isFbTokenRegistered);
    }

    @Test
    public void anUnexpiredTokenIsLeftAlone() {
        rule.signIn();
        AppPreferences.extendFbExpire(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putBoolean(FirebaseTokenRefreshingJob.ARGS, true);

        // With the expiry just extended, onStartJob is expected to return false, which tells
        // JobScheduler that no work remains running.
        assertFalse(Robolectric.setupService(FirebaseTokenRefreshingJob.class).onStartJob(() -> extras));
    }
}
