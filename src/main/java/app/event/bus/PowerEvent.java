/*
 * Event carrying one boolean, enabled, set through its constructor.
 */
package app.event.bus;

public class PowerEvent extends Event {

    public boolean enabled;

    public PowerEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
