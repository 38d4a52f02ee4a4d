package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import backend.Backend;
import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import kr.co.priratra.neivee.models.response.Account;

/**
 * What the screens' tests share: the host's start-up work that Robolectric skips (Firebase's
 * start-up provider), a device in Korea's time zone, the backend stand-in on the api_base_url port
 * with its seed, network calls made at once on the calling thread (their results still reach the
 * screens through the main looper, as on a device), and a signed-in user where a test needs one.
 */
public class AppRule extends ExternalResource {
    public Application app;
    public BackendServer server;
    private TimeZone hostZone;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        // The service runs in Korea; the splash warns on a device set to any other zone.
        hostZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
        if (FirebaseApp.getApps(app).isEmpty()) {
            FirebaseApp.initializeApp(app);
        }
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        FirebaseDatabase.getInstance().getReference("/").removeValue();
        server = BackendServer.start(BackendServer.DEFAULT_PORT, app);
        server.reset();
    }

    @Override
    protected void after() {
        // Runs what the test left queued, e.g. ButterKnife's re-enabling of clicks after one,
        // which would otherwise be dropped with the looper and leave the next test's clicks ignored.
        idle();
        BackendServer.stop();
        TimeZone.setDefault(hostZone);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    public Backend backend() {
        return server.backend();
    }

    /** Signs in through the service as the sign-in screen does and stores the account. */
    public Account signIn(String accountId, String password) {
        Account account = ApiClient.getInstance()
                .getAuthentication(ApiClient.credentials(accountId, password)).blockingFirst();
        AppPreferences.saveAccount(app, account);
        FirebaseAuth.getInstance().signInWithCustomToken(account.auth.firebase_token);
        return account;
    }

    public Account signIn() {
        return signIn("tester01", "password12");
    }

    /** Runs what is queued on the main looper, tasks posted meanwhile included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper's clock run on, for delayed posts and animations, running what falls
     * due; a little real time passes too, for the library tasks that answer from their own threads.
     */
    public static void idleFor(long millis) {
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            pause(10);
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            pause(20);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("condition not met in 10 s");
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The message text of an alert dialog, or null. */
    public static CharSequence dialogMessage(Dialog dialog) {
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText();
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
