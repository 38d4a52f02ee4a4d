/*
 * Stand-in for Material Calendar View's DayViewDecorator (see CalendarDay): changes how the days
 * it picks look.
 */
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {
    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
