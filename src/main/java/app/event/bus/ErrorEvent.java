/*
 * Event carrying one boolean, failed, set by the constructor.
 */
package app.event.bus;

public class ErrorEvent extends Event {

    public boolean failed;

    public ErrorEvent(boolean failed) {
        this.failed = failed;
    }

}
