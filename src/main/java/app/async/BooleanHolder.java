/*
 * Wraps a serialized publish subject that pushes boolean values to its current subscribers.
 */
package app.async;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class BooleanHolder {
    public final Subject<Boolean> value =
            PublishSubject.<Boolean>create()
                    .toSerialized();
}
