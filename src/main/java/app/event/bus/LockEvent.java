/*
 * Event holding one boolean, locked, assigned by the constructor.
 */
package app.event.bus;

public class LockEvent extends Event {
    
    public boolean locked;
    
    public LockEvent(boolean locked) {
        this.locked = locked;
    }
}
