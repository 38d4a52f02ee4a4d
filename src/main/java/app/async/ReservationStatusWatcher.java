/*
 * Watches a reservation's status node in Firebase Realtime Database and turns each value change
 * into one of the event strings, which it publishes on a subject. subscribe builds the node path
 * from a string resource with the reservation id filled in. It then attaches a value listener
 * there and subscribes the caller's consumers to the subject. unsubscribe disposes that
 * subscription and detaches the listener, so it has nothing to release until subscribe has run. An
 * absent node yields the not-standby event, and a cancelled read becomes a subject error only when
 * an error consumer was given.
 */
package app.async;

import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.phrase.Phrase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import app.status.RentalStatus;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.Subject;
import io.reactivex.disposables.Disposable;

import kr.co.priratra.neivee.R;

public class ReservationStatusWatcher {
    public static final String EVENT_CANCELED = "canceled";
    public static final String EVENT_STANDBY = "standby";
    public static final String EVENT_NOT_STANDBY = "not_standby";
    public static final String EVENT_ON_DRIVING = "driving";
    public static final String EVENT_ON_RETURNING = "returning";
    public static final String EVENT_ON_DELAYING = "check_delaying";
    public static final String EVENT_ON_RETURN_DELAYING = "return_delaying";
    public static final String EVENT_RETURNED = "returned";
    public static final String EVENT_HOLD = "on_hold";
    public static final String EVENT_START = "start";
    public static final String EVENT_KEY_ISSUED = "key_issued";
    public static final String EVENT_AGREEMENT_REQEUSTED = "agreement_requested";
    public static final String FIELD_CHECK_RESERVATION = "check_current_reservation";
    /**
     * Serialized so that concurrent onNext calls reach subscribers one at a time.
     */
    public final Subject<String> statusSubject;
    public Disposable subscription;
    public long reservationId;
    public Context context;
    public ValueEventListener listener;
    public DatabaseReference registration;
    /**
     * Only stores its arguments; nothing is read from the database until subscribe runs.
     */
    public ReservationStatusWatcher(Context context, long reservationId) {
        this.context = context;
        this.reservationId = reservationId;
        statusSubject = io.reactivex.subjects.PublishSubject.<String>create().toSerialized();
    }
    public void subscribe(@NonNull Consumer<String> onNext, Consumer<Throwable> onError) {
        // Fills the reservation id into the path template resource, under the key named by another
        // resource; for example, id 42 is inserted as the text "42".
        String path = Phrase.from(context, R.string.fb_path_r_status)
                .put(context.getString(R.string.fb_key_reservation_id), String.valueOf(reservationId))
                .format().toString();
        registration = FirebaseDatabase.getInstance().getReference(path);
        Query query = registration;
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot entry) {
                if(entry.exists()) {
                    RentalStatus status = entry.getValue(RentalStatus.class);
                    // If the snapshot cannot be mapped to a non-null RentalStatus, nothing is
                    // emitted for this change.
                    if(status == null) return;
                    // The checks form a priority chain in which the first true flag wins; for
                    // example, a status that is both canceled and returned emits only the canceled
                    // event. A status matching none of the flags emits nothing.
                    if(status.isCanceled()) {
                        statusSubject.onNext(EVENT_CANCELED);
                    }else if(status.isReturned()) {
                        statusSubject.onNext(EVENT_RETURNED);
                    }else if(status.isReturnRequested()) {
                        statusSubject.onNext(EVENT_ON_RETURNING);
                    }else if(status.isReturnDelayed()) {
                        statusSubject.onNext(EVENT_ON_RETURN_DELAYING);
                    }else if(status.isChecked()) {
                        statusSubject.onNext(EVENT_ON_DRIVING);
                    }else if(status.isCheckingDelayed()) {
                        statusSubject.onNext(EVENT_ON_DELAYING);
                    }else if(status.isKeyIssued()) {
                        statusSubject.onNext(EVENT_KEY_ISSUED);
                    }else if(status.isAgreementRequested()) {
                        statusSubject.onNext(EVENT_AGREEMENT_REQEUSTED);
                    }else if(status.isHolding()) {
                        statusSubject.onNext(EVENT_HOLD);
                    }else if(status.isStandbying()) {
                        statusSubject.onNext(EVENT_STANDBY);
                    }else if(status.isStart()) {
                        statusSubject.onNext(EVENT_START);
                    }
                }else {
                    // A missing node is reported as its own event rather than being ignored.
                    statusSubject.onNext(EVENT_NOT_STANDBY);
                }
            }
            @Override
            public void onCancelled(@NonNull com.google.firebase.database.DatabaseError errorEvent) {
                    errorEvent.toException().printStackTrace();
                    // Without an error consumer the subject is left open, because an error
                    // reaching a subscriber that has no error handler would go to RxJava's global
                    // error handler.
                    if(onError != null) {
                        statusSubject.onError(errorEvent.toException());
                    }
            }
        };
        // registers the listener for value events on the status path
        query.addValueEventListener(listener);
        // Keeping the listener lets unsubscribe remove exactly this registration from the same
        // reference.
        this.listener = listener;
        // A PublishSubject replays nothing, so any event emitted before this subscription exists
        // is dropped.
        subscription =
                onError != null
                        ? statusSubject.subscribe(onNext, onError)
                        : statusSubject.subscribe(onNext);
    }
    /**
     * Each step is skipped when its field was never set, so calling this before subscribe does
     * nothing.
     */
    public void unsubscribe() {
        if(subscription != null) {
            subscription.dispose();
        }
        if(registration != null && listener != null) {
            registration.removeEventListener(listener);
        }
    }
}
