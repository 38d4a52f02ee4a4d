/*
 * Event carrying one boolean, ready, assigned at construction.
 */
package app.event.bus;

public class ReadyEvent extends Event {

    public boolean ready;

    public ReadyEvent(boolean ready) {
        this.ready = ready;
    }
}
