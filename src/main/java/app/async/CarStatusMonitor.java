/*
 * Watches one trip's state node in Firebase Realtime Database and turns each snapshot into a
 * CarStatus pushed to a consumer. start builds the path from the trip id, registers a value
 * listener and subscribes the consumer to a serialized PublishSubject. stop disposes that
 * subscription and removes the listener, so start has to run first for stop to release anything.
 */
package app.async;

import android.content.Context;

import androidx.annotation.NonNull;

import com.squareup.phrase.Phrase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.functions.Consumer;
import io.reactivex.subjects.Subject;
import io.reactivex.disposables.Disposable;

import app.status.VehicleStatus;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.CarStatus;

public class CarStatusMonitor {
  public DatabaseReference source;
  public ValueEventListener valueListener;
  /**
   * Serialized so onNext calls from any thread reach the subscriber one at a time; as a
   * PublishSubject it delivers only values emitted after subscribing.
   */
  public final Subject<CarStatus> statusSubject;
  public Context context;
  public String tripId;
  public Disposable subscription;

  public CarStatusMonitor(Context context, String tripId) {
    this.context = context;
    this.tripId = tripId;
    statusSubject = io.reactivex.subjects.PublishSubject.<CarStatus>create().toSerialized();
  }

  /**
   * Null checks let stop be called before start; the subscription is disposed before the listener
   * is removed.
   */
  public void stop() {
    if (subscription != null) subscription.dispose();
    if (source != null && valueListener != null) source.removeEventListener(valueListener);
  }

  public void start(@NonNull Consumer<CarStatus> consumer) {
    String path = Phrase.from(context, R.string.fb_path_tripstates)
        .put(context.getString(R.string.fb_key_trip_id), tripId)
    .format()
    .toString();
    source = FirebaseDatabase.getInstance().
    getReference(path);
    valueListener = new ValueEventListener() {
      @Override
      public void onDataChange(@NonNull DataSnapshot entry) {
        if (entry.exists()) { // 리스너가 데이터를 반환하면 검출 성공.
          VehicleStatus status = entry.getValue(
            VehicleStatus.class);
          // A snapshot that cannot be read as VehicleStatus is reported like missing data: every
          // flag false and door 0.
          if (status == null) {
            statusSubject.onNext(
              new CarStatus(false, false, false, false, false, 0));
          } else {
            // The third flag is the inverse of tail_light, so it is true when the tail light is
            // off; door is passed through as read.
            statusSubject.onNext(new CarStatus(
              status.isDoorClosed(),
              status.isAccOff(),
              !status.tail_light,
              status.isDoorLocked(),
              status.isEvPlugConnected(),
              status.door));
          }
        } else { // 리스너가 데이터를 반환하지 않으면 검출 실패.
          statusSubject.onNext(new CarStatus(false, false, false,
            false, false, 0));
        }
      }

      @Override
      public void onCancelled(@NonNull com.google.firebase.database.DatabaseError e) {
        // 파이어베이스 데이터 검출 오류
        e.toException().printStackTrace();
        // Cancellation is reported with the same all-false status, so the consumer gets no
        // separate error signal.
        statusSubject.onNext(new CarStatus(false, false, false,
          false, false, 0));
      }
    };
    // 값 변경 리스너를 등록한다.
    source.addValueEventListener(valueListener);
    subscription = statusSubject.subscribe(consumer);
  }
}
