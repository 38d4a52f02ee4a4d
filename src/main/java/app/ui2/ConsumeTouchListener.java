package app.ui2;

import android.view.MotionEvent;
import android.view.View;

/**
 * A popup's touch interceptor that consumes touches outside the popup, so they neither dismiss
 * it nor reach the screen below; touches inside go on to the popup's views.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    private ConsumeTouchListener() {}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_OUTSIDE;
    }
}
