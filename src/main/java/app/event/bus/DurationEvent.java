/*
 * Event carrying a start index, an end index and a millisecond timestamp, all set by the
 * constructor.
 */
package app.event.bus;

public class DurationEvent extends Event {

    public int startIndex;
    public int endIndex;
    public long timestampMillis;

    public DurationEvent(int startIndex, int endIndex, long timestampMillis) {
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.timestampMillis = timestampMillis;
    }
}
