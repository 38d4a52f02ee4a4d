/*
 * Event carrying one boolean, enabled, supplied to the constructor.
 */
package app.event.bus;

public class VisibilityEvent extends Event {
    
    public boolean enabled;
    
    public VisibilityEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
