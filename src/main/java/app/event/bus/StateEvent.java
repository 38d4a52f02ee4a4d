/*
 * Event carrying two booleans, enabled and visible, both set by the constructor.
 */
package app.event.bus;

public class StateEvent extends Event {

    public boolean enabled;
    public boolean visible;

    public StateEvent(boolean enabled, boolean visible) {
        this.enabled = enabled;
        this.visible = visible;
    }
}
