/*
 * Handles touch and focus for a TextView whose text holds ClickableSpan links. Pressing on a link
 * selects the link's text, and releasing on it calls the link's onClick. Any other touch goes to
 * the platform Touch helper. One shared instance comes from getInstance and is created on the
 * first call. On setup, and on most focus changes, the cursor is placed at the end of the text.
 */
package com.dordavel.channel.plugin.android.util.message_format;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class CustomMovementMethod extends LinkMovementMethod {
    public static CustomMovementMethod sInstance;

    public static CustomMovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean canSelectArbitrarily() {
        return true;
    }

    /**
     * Places a collapsed selection after the last character rather than at the start.
     */
    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.setSelection(text, text.length());
    }

    /**
     * Forward or downward focus keeps the current selection unless the widget has no layout yet.
     * Every other direction moves the cursor to the end.
     */
    @Override
    public void onTakeFocus(TextView widget, Spannable text, int direction) {
        if ((direction & (View.FOCUS_FORWARD | View.FOCUS_DOWN)) != 0) {
            if (widget.getLayout() == null) {
                // This shouldn't be null, but do something sensible if it is.
                Selection.setSelection(text, text.length());
            }
        }
        else {
            Selection.setSelection(text, text.length());
        }
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves the touch point from view coordinates to layout coordinates by removing
            // padding and adding scroll, so the offset lookup matches the text as scrolled.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-length query returns the spans that cover the touched offset. Only the first
            // of them is acted on.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    links[0].onClick(widget);
                }
                else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                                           buffer.getSpanStart(links[0]),
                                           buffer.getSpanEnd(links[0]));
                }

                return true;
            }
        }

        // Touches that miss every link, and actions other than down or up, fall through to Touch,
        // which handles scrolling.
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
