package testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.compat.Compatibility;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import butterknife.internal.DebouncingOnClickListener;
import androidx.core.app.JobIntentService;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import backend.Backend;
import backend.BackendServer;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reservation;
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
    /** The screens launched in this test, closed after it so none lives on into the next. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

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
        // FileProvider keeps its roots for the process, but each test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // ButterKnife's click debouncing is one flag for the process; the post that sets it again
        // is dropped when a test ends right after a click.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        // A device leaves off the behaviour changes made after the app's target SDK (28); the host
        // turns them all on, and Editor.clear() would then call the preference listeners with a
        // null key (SharedPreferencesImpl's CALLBACK_ON_CLEAR_CHANGE), which rx-preferences refuses.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(119147584L)));
        // Each test is a new process: JobIntentService forgets the job schedulers of earlier ones.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        FirebaseDatabase.getInstance().getReference("/").removeValue();
        server = BackendServer.start(BackendServer.DEFAULT_PORT, app);
    }

    @Override
    protected void after() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).close();
        }
        launched.clear();
        BackendServer.stop();
        TimeZone.setDefault(hostZone);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        Compatibility.clearOverrides();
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

    /**
     * Books the car for the signed-in user through the API as the reservation screen does (product,
     * bill, checkout with card 101), from the given minutes from now (to the 10 minutes) on.
     */
    public Reservation reserve(long carId, int startInMinutes, int hours) {
        long now = System.currentTimeMillis();
        return reserve(carId, now - now % 600_000 + startInMinutes * 60_000L, hours * 3_600_000L, 101);
    }

    /** Books the car for the signed-in user as above, from start (millis) for duration, paid with the card. */
    public static Reservation reserve(long carId, long start, long duration, long cardId) {
        ApiService api = ApiClient.getInstance();
        String pkey = api.getCarProduct(carId, String.valueOf(start), String.valueOf(start + duration)).blockingFirst().pkey;
        return api.checkoutBill(api.createBill(pkey).blockingFirst().id, cardId, "0", 0, null).blockingFirst().reservation;
    }

    /** Gives the device a camera app that takes photos, and the app the rights to use it. */
    public void installCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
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

    /** The value now at the path in the Realtime Database stand-in. */
    public static Object value(String path) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    /** Clicks the view and runs what the click queued. */
    public static void tap(View view) {
        view.performClick();
        idle();
    }

    /** Says yes to the latest alert dialog (its positive button) and runs what that queued. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The message text of an alert dialog, or null. */
    public static CharSequence dialogMessage(Dialog dialog) {
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText();
    }

    /** The message of the app's last toast (a custom view). */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        launched.add(controller);
        idle();
        return controller.get();
    }

    public static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** Lays the activity's screen out at 1080 x 1920 px, as a phone shows it. */
    public static View layOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Where the view, once laid out, stands in its window. */
    public static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Whether the view, once laid out, shows whole: not empty, and inside each of its parents. */
    public static boolean shownWhole(View view) {
        Rect whole = bounds(view);
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (!bounds((View) parent).contains(whole)) return false;
        }
        return !whole.isEmpty();
    }

    /** The activity the given one started last, or null. */
    public static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The class name of the activity the given one started last, or null. */
    public static String nextStartedName(Activity activity) {
        return className(nextStarted(activity));
    }

    /** The class name of the activity the intent opens, or null for no intent. */
    public static String className(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
