package app.reservation.ui;

import kr.co.priratra.neivee.models.Car;

/**
 * Told when a car's bookings have been loaded into the car, or could not be.
 */
public interface CarLoadCallback {
    void onCarLoaded(Car car);

    void onCarLoadFailed();
}
