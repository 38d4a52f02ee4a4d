/*
 * Stand-in for Material Calendar View's OnMonthChangedListener (see CalendarDay).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
