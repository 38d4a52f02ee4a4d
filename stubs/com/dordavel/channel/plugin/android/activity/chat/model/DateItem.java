/*
 * Stand-in for the in-app chat SDK's date divider row (outside code that can't be had here): one
 * per day, at the day's start.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

import java.util.Calendar;

public class DateItem implements MessageItem {
    private final long day;

    public DateItem(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        day = calendar.getTimeInMillis();
    }

    @Override
    public MessageType getType() {
        return MessageType.DATE;
    }

    @Override
    public long getCreatedAt() {
        return day;
    }
}
