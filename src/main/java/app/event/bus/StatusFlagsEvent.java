/*
 * Event with two public boolean flags and no constructor; both start false.
 */
package app.event.bus;

public class StatusFlagsEvent extends Event {

    public boolean enabled;
    public boolean visible;
}
