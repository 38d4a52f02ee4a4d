/*
 * Wraps a BooleanHolder made at construction; emitState forwards each boolean to its value
 * subject, so subscribers see states in call order.
 */
package app.async;

public class ScreenStateNotifier {

    static public final int TYPE_INIT = 1;
    public static final int TYPE_RESEVATION = 2;
    public static final int TYPE_MOBILEKEY = 3;

    public BooleanHolder subject;

    public ScreenStateNotifier() {
        subject = new BooleanHolder();
    }

    /**
     * Forwards state unchanged to the holder's value subject.
     */
    public void emitState(boolean state) {
        subject.value.onNext(state);
    }
}
