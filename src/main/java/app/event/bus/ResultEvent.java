/*
 * Event carrying one boolean, checked, set by the constructor.
 */
package app.event.bus;

public class ResultEvent extends Event {

    public boolean checked;

    public ResultEvent(boolean checked) {
        this.checked = checked;
    }
}
