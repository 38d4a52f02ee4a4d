/*
 * Polls the reservation kept in app preferences for the return starting screen and passes each
 * result to ReturnStartingActivity.bindReservation. The ActivityPoller base runs the cycle; this
 * class supplies the source, an empty Reservation as fallback, and a retry step that overwrites
 * the stored reservation with an empty one.
 */
package app.check;

import android.app.Activity;

import io.reactivex.Observable;

import app.async.ActivityPoller;
import app.async.AppPreferences;

import kr.co.priratra.neivee.control.check.ReturnStartingActivity;
import kr.co.priratra.neivee.models.Reservation;

public class ReturnStartingSubscriber extends ActivityPoller<Reservation> {

    /**
     * The screen that receives results; the separate Activity argument goes only to the poller
     * base.
     */
    public final ReturnStartingActivity returnStartingActivity;

    public ReturnStartingSubscriber(ReturnStartingActivity returnStartingActivity, Activity activity) {
        super(activity);
        this.returnStartingActivity = returnStartingActivity;
    }

    @Override
    public void onResult(Reservation reservation) {
        ReturnStartingActivity.bindReservation(returnStartingActivity, reservation);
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
    public void onRetry() {
        AppPreferences.saveReservation(new Reservation());
    }
}
