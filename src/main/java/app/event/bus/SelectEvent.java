/*
 * Event holding a single boolean, selected, given at construction.
 */
package app.event.bus;

public class SelectEvent extends Event {

    public boolean selected;

    public SelectEvent(boolean selected) {
        this.selected = selected;
    }
}
