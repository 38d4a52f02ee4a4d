/*
 * Stand-in for Material Calendar View's WeekDayFormatter (see CalendarDay): the label of a
 * weekday column.
 */
package com.prolificinteractive.materialcalendarview.format;

import org.threeten.bp.DayOfWeek;

public interface WeekDayFormatter {
    CharSequence format(DayOfWeek dayOfWeek);
}
