/*
 * Car-load callback for reservations that have only a start time. A loaded car opens the
 * reservation at that start, and a failed load closes the activity.
 */
package app.reservation.ui;

import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.models.Car;

public class SimpleReservationCarSelector implements CarLoadCallback {
    public final ReservationActivity reservationActivity;
    public final long startTime;

    public SimpleReservationCarSelector(ReservationActivity reservationActivity, long startTime) {
        this.reservationActivity = reservationActivity;
        this.startTime = startTime;
    }

    @Override
    public void onCarLoaded(Car selectedCar) {
        // 0L is passed as the end time in place of a fixed end.
        ReservationActivity.openReservation(reservationActivity, selectedCar, startTime, 0L);
    }

    @Override
    public void onCarLoadFailed() {
        ReservationActivity.finishActivity(reservationActivity);
    }
}
