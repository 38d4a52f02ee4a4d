package app.ui;

import android.app.Activity;

import com.crashlytics.android.Crashlytics;

/**
 * Made by each screen as it is created: an uncaught exception is reported to Crashlytics, with
 * the screen it happened on, and then goes on to the handler that was there before. Installed
 * once for the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static volatile String lastScreen;

    public final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Activity activity) {
        lastScreen = activity.getClass().getName();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        previous = current;
        if (!(current instanceof CrashHandler)) Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Crashlytics.logException(new RuntimeException("crash on " + lastScreen, throwable));
        if (previous != null) previous.uncaughtException(thread, throwable);
    }
}
