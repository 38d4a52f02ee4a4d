/*
 * Event carrying one boolean, enabled, which the constructor sets.
 */
package app.event.bus;

public class AutoLockEvent extends Event {

    public boolean enabled;

    public AutoLockEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
