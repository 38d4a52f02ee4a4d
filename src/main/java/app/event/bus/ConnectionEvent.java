/*
 * Event carrying one boolean, enabled, set through the constructor.
 */
package app.event.bus;

public class ConnectionEvent extends Event {

    public boolean enabled;

    public ConnectionEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
