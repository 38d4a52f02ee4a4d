/*
 * Prepares process-wide state when the application starts. onCreate sets up date-time support,
 * crash reporting, analytics, notification channels, logging and the ChannelIO SDK, then registers
 * a process lifecycle observer. The application context, resources, analytics instance and
 * observer are kept in static fields so other code can reach them without a Context. Those fields
 * stay null until onCreate has run. WorkManager takes its configuration from this class through
 * Configuration.Provider.
 */
package kr.co.priratra.neivee.control;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.lifecycle.ProcessLifecycleOwner;

import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dordavel.channel.plugin.android.ChannelIO;

import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import io.fabric.sdk.android.Fabric;

import app.notification.NotificationChannels;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.lifecycle.ApplicationLifecycleObserver;

public class App extends Application implements Configuration.Provider {

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // An empty builder, so WorkManager runs with its default settings.
        return new Configuration.Builder().build();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing multidex right after the base context is attached, before onCreate, lets
        // classes in secondary dex files load before any initialization uses them.
        MultiDex.install(this);
    }

    /**
     * Assigned in onCreate; reading these static fields before that returns null.
     */
    public static Context appContext;
    public static Resources appResources;
    public static FirebaseAnalytics analytics;
    public static ApplicationLifecycleObserver lifecycleObserver;

    public final void initChannelIO() {
        ChannelIO.initialize(this);
    }

    public final void initLogger() {
        PrettyFormatStrategy.Builder builder = PrettyFormatStrategy.newBuilder();
        // Each log line shows two stack frames and uses the app name string as its tag.
        builder.methodCount(2);
        builder.tag(getResources().getString(R.string.app_name));
        PrettyFormatStrategy formatStrategy = builder.build();

        Logger.addLogAdapter(new com.orhanobut.logger.AndroidLogAdapter(formatStrategy) {
            // isLoggable returns false for every priority and tag, so this adapter prints nothing;
            // the format settings above apply only if this returns true.
            @Override
            public boolean isLoggable(int priority, String tag) {
                return false;
            }
        });
    }

    public final void initNotificationChannel(){
        // Notification channels exist only from API 26 (O); on older versions this step does
        // nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels notificationChannels = new NotificationChannels(appContext);
            notificationChannels.createChannels();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        com.jakewharton.threetenabp.AndroidThreeTen.init(this);

        // Must come before initNotificationChannel, which passes appContext to
        // NotificationChannels.
        appContext = getApplicationContext();
        appResources = appContext.getResources();

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());

        analytics = FirebaseAnalytics.getInstance(this);

        initNotificationChannel();
        initLogger();
        initChannelIO();

        lifecycleObserver = new ApplicationLifecycleObserver();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
    }
}
