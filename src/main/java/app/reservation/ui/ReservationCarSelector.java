/*
 * Acts on the result of a car load. A loaded car opens the reservation for the start and end times
 * captured at construction, and a failed load closes the activity.
 */
package app.reservation.ui;

import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.models.Car;

public class ReservationCarSelector implements CarLoadCallback {
    public final ReservationActivity reservationActivity;
    public final long startTime;
    public final long endTime;

    public ReservationCarSelector(ReservationActivity reservationActivity, long startTime, long endTime) {
        this.reservationActivity = reservationActivity;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void onCarLoaded(Car selectedCar) {
        ReservationActivity.openReservation(reservationActivity, selectedCar, startTime, endTime);
    }

    @Override
    public void onCarLoadFailed() {
        // No retry is made, so a failed load ends the screen.
        ReservationActivity.finishActivity(reservationActivity);
    }
}
