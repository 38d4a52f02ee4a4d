/*
 * Writes two unread alarms into the Firebase notifications tree under notifications/2/unread and
 * opens the notifications screen. The alarm whose ref names the current rental opens the mobile
 * key when tapped. Read-all then empties the unread list into the read list.
 */
package kr.co.priratra.neivee.control.notice.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Each alarm is keyed by its title; order and ref are stored as given, and ref may be null.
     */
    private static void alarm(String key, int order, String ref) {
        Map<String, Object> alarm = new HashMap<>();
        alarm.put("title", key);
        alarm.put("message", "About your rental");
        alarm.put("order", order);
        alarm.put("ref", ref);
        FirebaseDatabase.getInstance().getReference("notifications/2/unread/" + key).setValue(alarm);
    }

    @Test
    public void anAlarmAboutTheRentalOpensTheKeyAndReadAllMovesEveryAlarmToTheReadList() {
        rule.signIn("neighbor01", "password34");
        Reservation rental = ApiClient.getInstance().getCurrentReservation().blockingFirst();
        AppPreferences.saveReservation(rental);
        // Its ref, r: followed by the rental id, ties it to the rental saved just above; this
        // alarm is the one at position 0 that opens the key.
        alarm("returnSoon", -2, "r:" + rental.id);
        alarm("welcome", -1, null);
        NotificationsActivity alarms = AppRule.launch(NotificationsActivity.class);
        assertEquals(2, alarms.rv_unread.getAdapter().getItemCount());

        alarms.rv_unread.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MobileControlActivity2.class.getName(), AppRule.nextStarted(alarms).getComponent().getClassName());

        // Read-all moves both alarms, including the one already opened.
        shadowOf(alarms).clickMenuItem(R.id.menu_read_all);
        AppRule.idle();
        assertEquals(0, alarms.rv_unread.getAdapter().getItemCount());
        assertEquals(2, alarms.rv_read.getAdapter().getItemCount());
    }
}
