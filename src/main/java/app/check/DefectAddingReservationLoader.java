/*
 * Polls the stored reservation for the defect-adding activity and hands each result to that
 * activity as a reservation id and a car. A null or incomplete reservation clears them to 0 and
 * null. A retry stores an empty reservation, and the fallback is also an empty one.
 */
package app.check;

import android.app.Activity;

import io.reactivex.Observable;

import app.async.ActivityPoller;
import app.async.AppPreferences;

import kr.co.priratra.neivee.control.check.DefectAddingActivity;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.Reservation;

public class DefectAddingReservationLoader extends ActivityPoller<Reservation> {

    public final DefectAddingActivity activity;

    public DefectAddingReservationLoader(DefectAddingActivity activity, Activity activity1) {
        super(activity1);
        this.activity = activity;
    }

    @Override
    public void onRetry() {
        AppPreferences.saveReservation(new Reservation());
    }

    @Override
    public Observable<Reservation> source() {
        return AppPreferences.observeReservation();
    }

    @Override
    public void onResult(Reservation reservation) {
        final Car car;
        if(reservation != null && !reservation.isIncomplete())
        {
            DefectAddingActivity.setReservationId(activity, reservation.id);
            car = reservation.assignment;
        }
        else
        {
            DefectAddingActivity.setReservationId(activity, 0L);
            car = null;
        }

        // applyCar runs in both branches, so a missing reservation still updates the activity,
        // with a null car.
        DefectAddingActivity.applyCar(activity, car);
    }

    @Override
    public Reservation fallback() {
        return new Reservation();
    }
}
