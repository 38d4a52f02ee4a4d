package logging;

/**
 * One-line log messages, through the app's Logger setup (App.initLogger).
 */
public final class Logger {
    private Logger() {}

    public static void log(String message) {
        com.orhanobut.logger.Logger.d(message);
    }
}
