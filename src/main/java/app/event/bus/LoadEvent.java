/*
 * Event carrying one boolean, loaded, passed to the constructor.
 */
package app.event.bus;

public class LoadEvent extends Event {

    public boolean loaded;

    public LoadEvent(boolean loaded) {
        this.loaded = loaded;
    }
}
