/*
 * Event carrying one int, count, supplied to the constructor.
 */
package app.event.bus;

public class CountEvent extends Event {

    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
