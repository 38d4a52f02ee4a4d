/*
 * Event carrying a key string and a value string set by the constructor.
 */
package app.event.bus;

public class ValueChangedEvent extends Event {
    public String key;
    public String value;

    public ValueChangedEvent(int type, String key, String value) {
        this.key = key;
        this.value = value;
    }
}
