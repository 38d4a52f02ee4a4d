package app.reservation.ui;

import kr.co.priratra.neivee.models.Interval;

/**
 * Told by the schedule graph where the picked time overlaps a booking, in graph pixels.
 */
public interface ScheduleCallback {
    void updateInterval(Interval overlap, int left, int right);
}
