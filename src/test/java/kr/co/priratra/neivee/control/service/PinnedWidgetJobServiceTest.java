/*
 * Tests the pinned car-key notification that PinnedWidgetJobService builds while a rental is being
 * driven. Each test signs in a driving user, saves the current reservation and runs the job until
 * the notification appears. It then either clicks buttons on the inflated expanded view and reads
 * the result text, or writes a return into the reservation's Firebase status and waits for the
 * notification to go. After each test the dismiss broadcast is sent, and the test waits until no
 * widget thread is found.
 */
package kr.co.priratra.neivee.control.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import backend.BackendServer;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class PinnedWidgetJobServiceTest {
    @Rule public AppRule rule = new AppRule();

    /** The expanded key as the notification shade shows it. */
    private View pinnedKey() {
        NotificationManager manager = (NotificationManager) rule.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification pinned = shadowOf(manager).getNotification(null, PinnedWidgetJobService.NOTI_ID_CONTROLLER);
        // The expanded RemoteViews are inflated into a throwaway parent so their child views can
        // be found and clicked; null is returned while nothing is posted under NOTI_ID_CONTROLLER
        // with a null tag.
        return pinned == null ? null : pinned.bigContentView.apply(rule.app, new FrameLayout(rule.app));
    }

    private static String text(View key, int id) {
        return ((TextView) key.findViewById(id)).getText().toString();
    }

    /** The splash starts the key job while neighbor01 is driving car 3. */
    private Reservation startDriving() {
        rule.signIn("neighbor01", "password34");
        Reservation driving = ApiClient.getInstance().getCurrentReservation().blockingFirst();
        // The job runs only after the driving reservation is in preferences.
        AppPreferences.saveReservation(driving);
        Robolectric.setupService(PinnedWidgetJobService.class)
                .onHandleWork(new Intent(rule.app.getString(R.string.intent_action_widget_job)));
        // The notification appears asynchronously, so the test waits for it instead of reading it
        // right after onHandleWork.
        AppRule.await(() -> pinnedKey() != null);
        return driving;
    }

    @After
    public void swipeTheKeyAway() {
        // Swiping the key away stops its thread.
        rule.app.sendBroadcast(new Intent(rule.app.getString(R.string.intent_action_notification_dismiss))
                .setPackage(rule.app.getPackageName()));
        AppRule.await(() -> new WidgetJobResultReceiver().findWidgetThread() == null);
    }

    @Test
    public void whileDrivingTheKeyIsPinnedAndItsUnlockButtonOpensTheCar() {
        Reservation driving = startDriving();

        pinnedKey().findViewById(R.id.open).performClick();
        // The result field starts empty, so non-empty text shows that the command's answer
        // arrived.
        AppRule.await(() -> !text(pinnedKey(), R.id.result).isEmpty());

        assertEquals("The doors are open.", text(pinnedKey(), R.id.result));
        // The open command is expected to set door_lock to 1 under the trip's state in the
        // realtime database; reading it through Number lets any numeric type compare as 1L.
        assertEquals(1L, ((Number) AppRule.value("tripstates/" + driving.assignment.trip_id + "/door_lock")).longValue());
    }

    @Test
    public void aCommandTheServerCannotTakeSaysSo() {
        startDriving();
        // Stopping the server after the key is shown makes the lock command fail, and its failure
        // text is expected.
        BackendServer.stop();

        pinnedKey().findViewById(R.id.lock).performClick();
        AppRule.await(() -> !text(pinnedKey(), R.id.result).isEmpty());

        assertEquals("The doors could not be locked.", text(pinnedKey(), R.id.result));
    }

    @Test
    public void theKeyGoesOnceTheCarIsReturned() {
        Reservation driving = startDriving();
        Map<String, Object> returned = new HashMap<>();
        // A returned_normal timestamp written into the reservation's status is expected to make
        // the key remove itself.
        returned.put("returned_normal", System.currentTimeMillis());

        FirebaseDatabase.getInstance().getReference("reservations/" + driving.id + "/status").updateChildren(returned);
        AppRule.await(() -> pinnedKey() == null);

        assertNull(pinnedKey());
    }
}
