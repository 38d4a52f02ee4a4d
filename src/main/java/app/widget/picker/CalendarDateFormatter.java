package app.widget.picker;

import android.util.SparseArray;

import java.util.Calendar;

import app.ui2.DateUtils;
import kr.co.priratra.neivee.ui.picker.NumberPicker;

/**
 * Shows a date wheel whose values index the given days, e.g. "03/05 Tue". The days may be
 * swapped through {@link #calendars}.
 */
public class CalendarDateFormatter implements NumberPicker.Formatter {
    public SparseArray<Calendar> calendars;

    public CalendarDateFormatter(SparseArray<Calendar> calendars) {
        this.calendars = calendars;
    }

    @Override
    public String format(int value) {
        Calendar day = calendars.get(value);
        return day == null ? "" : DateUtils.formatWithPattern("MM/dd E", day.getTimeInMillis());
    }

    @Override
    public boolean skipFormat() {
        return false;
    }
}
