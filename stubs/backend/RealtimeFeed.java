/*
 * Part of the backend stand-in (see BackendServer): what the backend writes into the Firebase
 * Realtime Database, where the app listens: the trip (car) state, the reservation status and the
 * RF card touch state, at the paths the app's own string resources give, through the Realtime
 * Database stand-in. Without a context (the server started alone) nothing is written, as no app
 * listens then.
 */
package backend;

import android.content.Context;

import com.google.firebase.database.FirebaseDatabase;
import com.squareup.phrase.Phrase;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kr.co.priratra.neivee.R;

class RealtimeFeed {
    private final Context context;
    private final Set<String> paths = new HashSet<>();

    RealtimeFeed(Context context) {
        this.context = context;
    }

    /** Marks reservation status steps (RentalStatus fields) as reached now. */
    void reservation(long reservationId, String... steps) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String step : steps) values.put(step, Backend.now());
        update(R.string.fb_path_r_status, R.string.fb_key_reservation_id, String.valueOf(reservationId), values);
    }

    /** The state the car's unit reports on its current trip (VehicleStatus fields). */
    void trip(Backend.CarRec car) {
        if (car.car.trip_id == null) return;
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("acc", car.acc);
        values.put("fuel_percent", (int) car.car.fuel_percent);
        values.put("door", car.door);
        values.put("door_lock", car.doorLock);
        values.put("charger_conn", car.chargerConn);
        values.put("charger_state", car.chargerConn != 0);
        values.put("speed", 0);
        values.put("tail_light", car.tailLight);
        update(R.string.fb_path_tripstates, R.string.fb_key_trip_id, car.car.trip_id, values);
    }

    /** A touch on the RF card reader (TouchState fields). */
    void rfcard(long sessionId, String field, String value) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put(field, value);
        update(R.string.fb_path_rfcard, R.string.fb_key_session_id, String.valueOf(sessionId), values);
    }

    private void update(int pathRes, int keyRes, String id, Map<String, Object> values) {
        if (context == null) return;
        String path = Phrase.from(context, pathRes).put(context.getString(keyRes), id).format().toString();
        FirebaseDatabase.getInstance().getReference(path).updateChildren(values);
        paths.add(path);
    }

    /** Removes what was written, for a backend that starts again from its seed. */
    void clear() {
        for (String path : paths) FirebaseDatabase.getInstance().getReference(path).removeValue();
        paths.clear();
    }
}
