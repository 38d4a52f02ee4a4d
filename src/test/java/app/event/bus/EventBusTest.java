/*
 * Pushes a ClearEvent and then a LoadEvent into EventBus.instance's subject, and checks that the
 * ofType(LoadEvent.class) stream subscribed before them gets only the LoadEvent, the same object.
 */
package app.event.bus;

import static org.junit.Assert.assertEquals;

import io.reactivex.observers.TestObserver;
import org.junit.Test;

public class EventBusTest {

    @Test
    public void ofTypeDeliversOnlyEventsOfThatExactClass() {
        TestObserver<LoadEvent> loads = EventBus.instance.ofType(LoadEvent.class).test();
        LoadEvent load = new LoadEvent(true);

        EventBus.instance.subject.onNext(new ClearEvent());
        EventBus.instance.subject.onNext(load);

        loads.assertValueCount(1);
        assertEquals(load, loads.values().get(0));
    }
}
