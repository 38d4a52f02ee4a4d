/*
 * Feeds the stored reservation into the notifications screen through the ActivityPoller base tied
 * to a host activity. The source is the reservation observable from AppPreferences, with an empty
 * Reservation as fallback. Each result goes to NotificationsActivity.loadReservationFor, and a
 * retry overwrites the stored reservation with an empty one.
 */
package app.notice;

import android.app.Activity;

import app.async.ActivityPoller;
import app.async.AppPreferences;

import io.reactivex.Observable;

import kr.co.priratra.neivee.control.notice.personal.NotificationsActivity;
import kr.co.priratra.neivee.models.Reservation;

public class ReservationLoader extends ActivityPoller {

    public final NotificationsActivity activity;

    public ReservationLoader(NotificationsActivity activity, Activity hostActivity) {
        super(hostActivity);
        this.activity = activity;
    }

    @Override
    public Reservation fallback() {
        return new Reservation();
    }

    @Override
    public Observable<Reservation> source() {
        return AppPreferences.observeReservation();
    }

    @Override
    public void onResult(Object result) {
        Reservation reservation = (Reservation) result;
        NotificationsActivity.loadReservationFor(activity, reservation);
    }

    @Override
    public void onRetry() {
        AppPreferences.saveReservation(new Reservation());
    }
}
