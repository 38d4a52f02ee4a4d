/*
 * Event carrying two long values, startMillis and endMillis, both set by the constructor.
 */
package app.event.bus;

public class RangeEvent extends Event {

    public long startMillis;
    public long endMillis;

    public RangeEvent(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }
}
