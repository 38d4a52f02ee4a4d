/*
 * Auto-complete text field that can be switched to read-only through the ReadOnlyTarget
 * setReadOnly method, which hides the cursor and installs a touch listener that swallows touches
 * while read-only.
 */
package kr.co.priratra.neivee.ui.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.widget.ReadOnlyTarget;

public class CompatAutoCompleteTextView extends AppCompatAutoCompleteTextView implements ReadOnlyTarget {
    // Touch handling: the event is consumed while read-only
    public static   boolean consumeTouch (boolean isReadOnly, View view, MotionEvent ev)   { return isReadOnly; }

    public CompatAutoCompleteTextView (Context context)                             { super (context); }
    public CompatAutoCompleteTextView (Context context, AttributeSet attrs)         { super (context, attrs); }
    public CompatAutoCompleteTextView (Context context, AttributeSet attrs, int d)  { super (context, attrs, d); }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setReadOnly (boolean isReadOnly) {
        setCursorVisible(!isReadOnly);
        // Each call replaces the earlier listener; returning true keeps the event from the view's
        // own touch handling, so the field cannot be focused or edited by touch.
        setOnTouchListener((view, ev) -> consumeTouch(isReadOnly, view, ev));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
