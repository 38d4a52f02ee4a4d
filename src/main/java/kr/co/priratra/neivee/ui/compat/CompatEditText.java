/*
 * Edit text that implements ReadOnlyTarget: setReadOnly toggles the cursor and sets a touch
 * listener whose result comes from consumeTouch, which returns the read-only flag it was given.
 */
package kr.co.priratra.neivee.ui.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import app.widget.ReadOnlyTarget;

public class CompatEditText extends AppCompatEditText implements ReadOnlyTarget {
    // Touch handling: the event is consumed while read-only
    public static   boolean consumeTouch (boolean isReadOnly, View view, MotionEvent ev)   { return isReadOnly; }

    public CompatEditText (Context context)                             { super (context); }
    public CompatEditText (Context context, AttributeSet attrs)         { super (context, attrs); }
    public CompatEditText (Context context, AttributeSet attrs, int d)  { super (context, attrs, d); }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setReadOnly (boolean isReadOnly) {
        setCursorVisible(!isReadOnly);
        setOnTouchListener((view, ev) -> consumeTouch(isReadOnly, view, ev));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
