package app.event.bus;

/**
 * Event carrying a timeout in milliseconds; expired stays false until assigned.
 */
public class TimeoutEvent extends Event {
    public boolean expired;
    public long timeoutMillis;

    public TimeoutEvent(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }
}
