package kr.co.priratra.neivee.control.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.async.AppPreferences;
import app.network.api.ApiClient;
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
        return pinned == null ? null : pinned.bigContentView.apply(rule.app, new FrameLayout(rule.app));
    }

    private static String text(View key, int id) {
        return ((TextView) key.findViewById(id)).getText().toString();
    }

    /** What the car reports on the trip's feed. */
    private static Object tripState(String tripId, String field) {
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference("tripstates/" + tripId + "/" + field)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); }
                    @Override public void onCancelled(DatabaseError error) { }
                });
        AppRule.idle();
        return value[0];
    }

    @Test
    public void whileDrivingTheKeyIsPinnedAndItsUnlockButtonOpensTheCar() {
        rule.signIn("neighbor01", "password34");
        Reservation driving = ApiClient.getInstance().getCurrentReservation().blockingFirst();
        AppPreferences.saveReservation(driving);
        PinnedWidgetJobService service = Robolectric.setupService(PinnedWidgetJobService.class);

        service.onHandleWork(new Intent(rule.app.getString(R.string.intent_action_widget_job)));
        try {
            AppRule.await(() -> pinnedKey() != null);
            pinnedKey().findViewById(R.id.open).performClick();
            AppRule.idle();

            assertEquals("The doors are open.", text(pinnedKey(), R.id.result));
            assertEquals(1L, ((Number) tripState(driving.assignment.trip_id, "door_lock")).longValue());
        } finally {
            // Swiping the key away stops its thread.
            rule.app.sendBroadcast(new Intent(rule.app.getString(R.string.intent_action_notification_dismiss))
                    .setPackage(rule.app.getPackageName()));
            AppRule.idle();
        }
    }
}
