/*
 * Checks that CarStatusMonitor passes Firebase Realtime Database writes under tripstates/trip-77
 * to its consumer as CarStatus values, and stops after stop. Each status is recorded as a
 * lock/door string. After every write the main looper idles, so the listener's callback runs
 * before the next step. The expected list pairs door_lock 0 with locked and 1 with unlocked, and
 * has three entries: the empty read and the two writes made before stop.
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

import kr.co.priratra.neivee.models.CarStatus;

@RunWith(RobolectricTestRunner.class)
public class CarStatusMonitorTest {

    @Test
    public void tripStateWritesReachTheConsumerAsDoorStatesUntilStopped() {
        List<String> doors = new ArrayList<>();
        CarStatusMonitor monitor = new CarStatusMonitor(RuntimeEnvironment.getApplication(), "trip-77");
        monitor.start(status -> doors.add((status.isDoorLocked() ? "locked" : "unlocked") + "/" + status.getDoorState()));
        // This idle comes before any write, so it delivers the empty-snapshot status that becomes
        // the first entry, unlocked/0.
        shadowOf(Looper.getMainLooper()).idle();

        DatabaseReference trip = FirebaseDatabase.getInstance().getReference("tripstates/trip-77");
        Map<String, Object> state = new HashMap<>();
        state.put("door_lock", 0);
        state.put("door", 0);
        trip.setValue(state);
        shadowOf(Looper.getMainLooper()).idle();
        state.put("door_lock", 1);
        state.put("door", 4);
        trip.setValue(state);
        shadowOf(Looper.getMainLooper()).idle();

        // Any write after stop must not reach the consumer; a fourth entry would mean the listener
        // stayed attached.
        monitor.stop();
        state.put("door_lock", 0);
        trip.setValue(state);
        shadowOf(Looper.getMainLooper()).idle();

        // No data yet reads as the all-false status: unlocked, door 0.
        assertEquals(Arrays.asList("unlocked/0", "locked/0", "unlocked/4"), doors);
    }
}
