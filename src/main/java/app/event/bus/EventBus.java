package app.event.bus;

/**
 * 이벤트를 발행하고 타입별로 구독할 수 있는 이벤트 버스
 */
public class EventBus {
    /**
     * Single shared instance; publishers and subscribers must use this one.
     */
    public static final EventBus instance = new EventBus();

    public final io.reactivex.subjects.PublishSubject<Event> subject = io.reactivex.subjects.PublishSubject.create();

    /**
     * Returns a stream filtered by the specific class of event
     *
     * @param target The event class to filter by
     * @return A filtered stream
     */
    public <T> io.reactivex.Observable<T> ofType(Class<T> target) {
        return subject
                .toSerialized()
                .filter(e -> e.getClass().equals(target))
                .map(EventDispatcher.INSTANCE)
                ;
    }

    /**
     * Returns its argument unchanged.
     */
    public static Object passThrough(Event e) throws Exception {
        return e;
    }
}
