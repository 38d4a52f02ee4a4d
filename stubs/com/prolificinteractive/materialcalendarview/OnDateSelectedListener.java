/*
 * Stand-in for Material Calendar View's OnDateSelectedListener (see CalendarDay).
 */
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
