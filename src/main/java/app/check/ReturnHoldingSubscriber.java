/*
 * Polls the reservation kept in app preferences for the return holding screen and passes each
 * result to ReturnHoldingActivity.bindReservation. The ActivityPoller base runs the cycle; this
 * class supplies the source, an empty Reservation as fallback, and a retry step that overwrites
 * the stored reservation with an empty one.
 */
package app.check;

import android.app.Activity;

import io.reactivex.Observable;

import app.async.ActivityPoller;
import app.async.AppPreferences;

import kr.co.priratra.neivee.control.check.ReturnHoldingActivity;
import kr.co.priratra.neivee.models.Reservation;

public class ReturnHoldingSubscriber extends ActivityPoller<Reservation> {

    /**
     * The screen that receives results; the separate Activity argument goes only to the poller
     * base.
     */
    public final ReturnHoldingActivity returnHoldingActivity;

    public ReturnHoldingSubscriber(ReturnHoldingActivity returnHoldingActivity, Activity activity) {
        super(activity);
        this.returnHoldingActivity = returnHoldingActivity;
    }

    @Override
    public void onResult(Reservation reservation) {
        ReturnHoldingActivity.bindReservation(returnHoldingActivity, reservation);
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
