package kr.co.priratra.neivee.control.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import app.async.AppPreferences;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.lifecycle.ApplicationLifecycleObserver;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTokenRefreshTest {
    @Rule public AppRule rule = new AppRule();

    private static boolean signedInAgainAndExtended() {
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

        observer.onCreate(process);
        observer.onStart(process);
        observer.onResume(process);
        try {
            AppRule.await(FirebaseTokenRefreshTest::signedInAgainAndExtended);
        } finally {
            observer.onPause(process);
            observer.onStop(process);
        }
    }

    @Test
    public void theDispatcherJobRefreshesTheToken() {
        rule.signIn();
        Intent job = new Intent().putExtra(FirebaseTokenRefreshingJob.ARGS, true);

        Robolectric.buildService(FirebaseTokenRefreshingJob.class, job).create().startCommand(0, 1);

        AppRule.await(FirebaseTokenRefreshTest::signedInAgainAndExtended);
    }
}
