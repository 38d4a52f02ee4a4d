/*
 * Mapping function used by EventBus.ofType that casts each item to Event, calls passThrough and
 * returns the same object.
 */
package app.event.bus;

public final class EventDispatcher implements io.reactivex.functions.Function {

    public static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {}

    @Override
    public Object apply(Object o) throws Exception {
        Event event = (Event) o;
        EventBus.passThrough(event);
        return event;
    }
}
