/*
 * Mutable holder for a start time and an end time as longs, set through plain setters.
 */
package app.reservation.ui.history;

public class ReservationTimeSpan {
    public long startTime;
    public long endTime;

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setEndTime(long time) {
        endTime = time;
    }
}
