/*
 * Stand-in for the in-app chat SDK's lounge texts and icons for the channel's response time
 * (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import androidx.annotation.DrawableRes;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Plugin;

public class ComponentUtils {
    public static String getResponseKey(Channel channel, boolean immediate) {
        return immediate ? "ch.lounge.response.immediate" : "ch.lounge.response.delayed";
    }

    /** The expected delay in minutes, as a short text; empty when the answer comes at once. */
    public static String getShortResponseDescription(Channel channel, Long delay) {
        if (delay == null || delay == 0) {
            return "";
        }
        return String.format(ResUtils.getString("ch.lounge.response.within"), delay);
    }

    @DrawableRes
    public static int getResponseSymbol(Plugin plugin, Channel channel, boolean immediate) {
        return immediate ? R.drawable.ch_response_immediate : R.drawable.ch_response_delayed;
    }
}
