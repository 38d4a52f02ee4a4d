/*
 * Polls the reservation kept in app preferences for the checking-complete screen and passes each
 * result to CheckingCompleteActivity.showReservation. The ActivityPoller base runs the cycle; this
 * class supplies the source, an empty Reservation as fallback, and a retry step that overwrites
 * the stored reservation with an empty one.
 */
package app.check;

import android.app.Activity;

import io.reactivex.Observable;

import app.async.ActivityPoller;
import app.async.AppPreferences;

import kr.co.priratra.neivee.control.check.CheckingCompleteActivity;
import kr.co.priratra.neivee.models.Reservation;

public class CheckingCompleteSubscriber extends ActivityPoller<Reservation> {

    /**
     * The screen that receives results; the separate Activity argument goes only to the poller
     * base.
     */
    public final CheckingCompleteActivity checkingCompleteActivity;

    public CheckingCompleteSubscriber(CheckingCompleteActivity checkingCompleteActivity, Activity activity) {
        super(activity);
        this.checkingCompleteActivity = checkingCompleteActivity;
    }

    @Override
    public void onResult(Reservation reservation) {
        CheckingCompleteActivity.showReservation(checkingCompleteActivity, reservation);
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
