package app.check;

import android.app.Activity;

import io.reactivex.Observable;

import app.async.ActivityPoller;
import app.async.AppPreferences;

import kr.co.priratra.neivee.control.check.ReturnHoldingActivity;
import kr.co.priratra.neivee.models.Reservation;

/**
 * Polls the stored reservation and binds each result to ReturnHoldingActivity.
 */
public class ReturnHoldingSubscriber extends ActivityPoller<Reservation> {

    public final ReturnHoldingActivity activity2;

    public ReturnHoldingSubscriber(ReturnHoldingActivity activity2, Activity activity) {
        super(activity);
        this.activity2 = activity2;
    }

    @Override
    public void onResult(Reservation reservation) {
        ReturnHoldingActivity.bindReservation(activity2, reservation);
    }

    @Override
    public Reservation fallback() {
        // An empty Reservation serves as the fallback value.
        return new Reservation();
    }

    @Override
    public Observable<Reservation> source() {
        return AppPreferences.observeReservation();
    }

    @Override
    public void onRetry() {
        // A retry overwrites the stored reservation with an empty one.
        AppPreferences.saveReservation(new Reservation());
    }
}
