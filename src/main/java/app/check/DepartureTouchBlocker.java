/*
 * Single shared touch listener: the private constructor makes INSTANCE the only object, and it can
 * be set on any number of views.
 */
package app.check;

import android.view.MotionEvent;
import android.view.View;

import kr.co.priratra.neivee.control.check.DepartureCheckActivity;

/* Hands touches to DepartureCheckActivity and always consumes them */
public final class DepartureTouchBlocker implements View.OnTouchListener {
    public static final DepartureTouchBlocker INSTANCE = new DepartureTouchBlocker();
    private DepartureTouchBlocker() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        DepartureCheckActivity.consumeTouch(view, event);
        // Returning true marks the event as handled, so the view's own touch handling does not
        // run.
        return true;
    }
}
