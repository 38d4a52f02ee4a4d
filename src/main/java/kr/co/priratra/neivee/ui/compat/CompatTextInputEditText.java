/*
 * Material TextInputEditText variant with the same read-only switch as the other compat fields:
 * setReadOnly hides or shows the cursor and installs a touch listener.
 */
package kr.co.priratra.neivee.ui.compat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import app.widget.ReadOnlyTarget;

public class CompatTextInputEditText extends TextInputEditText implements ReadOnlyTarget {
    // Touch handling: the event is consumed while read-only
    public static   boolean consumeTouch (boolean isReadOnly, View view, MotionEvent ev)   { return isReadOnly; }

    public CompatTextInputEditText (Context context)                            { super (context); }
    public CompatTextInputEditText (Context context, AttributeSet attrs)        { super (context, attrs); }
    public CompatTextInputEditText (Context context, AttributeSet attrs, int d) { super (context, attrs, d); }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setReadOnly (boolean isReadOnly) {
        setCursorVisible(!isReadOnly);
        // The lambda captures isReadOnly at this call, so setReadOnly(false) installs a listener
        // that returns false, and touches reach the field's own handling again.
        setOnTouchListener((view, ev) -> consumeTouch(isReadOnly, view, ev));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
