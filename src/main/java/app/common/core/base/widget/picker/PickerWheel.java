package app.common.core.base.widget.picker;

import kr.co.priratra.neivee.ui.picker.NumberPicker;

/**
 * One wheel of the date/time pickers: reports each value the user scrolls to, with the wheel's
 * view id. Setting values through {@link #values} reports nothing.
 */
public class PickerWheel {

    public interface ValueListener {
        void onPickerValueChanged(int id, int value);
    }

    public final NumberPicker values;

    public PickerWheel(ValueListener listener, NumberPicker picker) {
        this.values = picker;
        picker.setOnValueChangedListener((view, oldValue, newValue) ->
                listener.onPickerValueChanged(view.getId(), newValue));
    }
}
