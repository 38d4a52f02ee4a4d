/*
 * Event carrying a single boolean, loading, set at construction.
 */
package app.event.bus;

public class LoadingEvent extends Event {

    public boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }
}
