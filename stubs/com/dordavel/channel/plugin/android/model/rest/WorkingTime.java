/*
 * Stand-in for the in-app chat SDK's channel working hours (outside code that can't be had here):
 * one daily range, in minutes of the day.
 */
package com.dordavel.channel.plugin.android.model.rest;

import java.util.Calendar;
import java.util.Locale;

public class WorkingTime {
    private final int from;
    private final int to;

    public WorkingTime(int from, int to) {
        this.from = from;
        this.to = to;
    }

    public boolean isValid() {
        return 0 <= from && from < to && to <= 24 * 60;
    }

    public boolean isOpen(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        return from <= minute && minute < to;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%02d:%02d - %02d:%02d", from / 60, from % 60, to / 60, to % 60);
    }
}
