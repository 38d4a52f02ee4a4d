package kr.co.priratra.neivee.ui.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * The platform number picker (with its two-digit formatter) with the divider's colour and the
 * distance between the two dividers settable.
 */
public class NumberPicker extends android.widget.NumberPicker {
    /** A label for each value; skipFormat answers whether the value is shown as it is instead. */
    public interface Formatter extends android.widget.NumberPicker.Formatter {
        boolean skipFormat();
    }

    @Override
    public void setFormatter(android.widget.NumberPicker.Formatter formatter) {
        super.setFormatter(formatter instanceof Formatter && ((Formatter) formatter).skipFormat() ? null : formatter);
    }

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDividerColor(int color) {
        setPickerField("mSelectionDivider", new ColorDrawable(color));
    }

    public void setSelectionDividersDistance(int distance) {
        setPickerField("mSelectionDividersDistance", distance);
    }

    /** The platform keeps these in private fields; where it has none by that name, nothing changes. */
    private void setPickerField(String name, Object value) {
        try {
            Field field = android.widget.NumberPicker.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
            invalidate();
        } catch (ReflectiveOperationException | RuntimeException e) {
            // keeps the platform's look
        }
    }
}
