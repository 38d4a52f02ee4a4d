/*
 * Polls the stored reservation for the detail activity. The source reads it from app preferences,
 * a retry writes an empty reservation back, and an empty reservation is the fallback. A missing or
 * incomplete result resets the start time to 0 and stops loading; a complete one stores its id and
 * starts watching its return status.
 */
package app.reservation.ui.history;

import android.app.Activity;

import io.reactivex.Observable;

import app.async.ActivityPoller;
import app.async.AppPreferences;
import app.async.ReservationStatusWatcher;

import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivity;
import kr.co.priratra.neivee.models.Reservation;

public class ReservationDetailLoader extends ActivityPoller<Reservation> {
    public final ReservationDetailActivity detailActivity;

    public ReservationDetailLoader(ReservationDetailActivity detailActivity, Activity activity) {
        super(activity);
        this.detailActivity = detailActivity;
    }

    @Override
    public void onResult(Reservation result) {
        if (result == null || result.isIncomplete()) {
            ReservationDetailActivity.getReservationState(detailActivity).setStartTime(0L);
            detailActivity.cancelDetailLoad();
            return;
        }

        // The reservation id is stored through setStartTime, and the detail load is cancelled
        // before a new status watcher is assigned and subscribed.
        ReservationDetailActivity.getReservationState(detailActivity).setStartTime(result.id);
        detailActivity.cancelDetailLoad();
        detailActivity.statusWatcher = new ReservationStatusWatcher(detailActivity, result.id);
        detailActivity.statusWatcher.subscribe(status -> detailActivity.onReturnStatus(status), null);
    }

    @Override
    public Observable<Reservation> source() {
        return AppPreferences.observeReservation();
    }

    @Override
    public void onRetry() {
        AppPreferences.saveReservation(new Reservation());
    }

    @Override
    public Reservation fallback() {
        return new Reservation();
    }
}
