/*
 * Event holding one boolean, active, taken from the second constructor argument.
 */
package app.event.bus;

public class ToggleEvent extends Event {

    public boolean active;

    public ToggleEvent(boolean enabled, boolean active) {
        this.active = active;
    }
}
