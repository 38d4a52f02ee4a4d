/*
 * Stand-in for the in-app chat SDK's time formatting (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    public static String getTime(long time) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    public static String getDate(long time) {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.LONG).format(new Date(time));
    }
}
