package app.control.reservation;

import kr.co.priratra.neivee.models.Interval;

/**
 * Told by the schedule graph of the first booking it draws.
 */
public interface ScheduleIntervalCallback {
    void onIntervalChanged(Interval interval);
}
