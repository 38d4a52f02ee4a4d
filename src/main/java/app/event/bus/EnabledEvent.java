/*
 * Event holding a single boolean, enabled, given at construction.
 */
package app.event.bus;

public class EnabledEvent extends Event {

    public boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
