/*
 * Checks that ReservationStatusWatcher turns the step times stored under reservations/501/status
 * into named events. The test reuses one growing map, so each write carries every earlier step
 * too, and the watcher must report the latest step. The main looper idles after each write, so
 * each database callback runs before the next write.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReservationStatusWatcherTest {

    @Test
    public void statusWritesBecomeEventsUntilUnsubscribedWithReturnBeforeDriving() {
        List<String> events = new ArrayList<>();
        ReservationStatusWatcher watcher = new ReservationStatusWatcher(RuntimeEnvironment.getApplication(), 501);
        // Only the first callback is recorded; the second argument is null.
        watcher.subscribe(events::add, null);
        // Three events are expected, and the write after unsubscribe adds none. So the empty
        // status read here gives not_standby, and checked_ok then gives driving.
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseReference status = FirebaseDatabase.getInstance().getReference("reservations/501/status");
        Map<String, Object> steps = new HashMap<>();
        steps.put("checked_ok", 1L);
        status.setValue(steps);
        shadowOf(Looper.getMainLooper()).idle();
        // A returned rental still has its check time; the return wins.
        steps.put("returned_normal", 2L);
        status.setValue(steps);
        shadowOf(Looper.getMainLooper()).idle();

        // The canceled write after this line must produce no event.
        watcher.unsubscribe();
        steps.put("canceled", 3L);
        status.setValue(steps);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("not_standby", "driving", "returned"), events);
    }
}
