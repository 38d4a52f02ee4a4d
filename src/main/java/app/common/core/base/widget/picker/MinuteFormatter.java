package app.common.core.base.widget.picker;

import java.util.Locale;

import kr.co.priratra.neivee.ui.picker.NumberPicker;

/**
 * Shows a minute wheel whose values count tens of minutes: 0 reads "00", 3 reads "30".
 */
public class MinuteFormatter implements NumberPicker.Formatter {

    @Override
    public String format(int value) {
        return String.format(Locale.US, "%02d", value * 10);
    }

    @Override
    public boolean skipFormat() {
        return false;
    }
}
