/*
 * Stand-in for the in-app chat SDK's push helper (outside code that can't be had here). A chat
 * push carries the chat it is about and the person it is for.
 */
package com.dordavel.channel.plugin.android.push;

import java.util.Map;

public class ChannelPushManager {
    public static boolean isChannelPushNotification(Map<String, String> data) {
        return data != null && data.get("chatId") != null && data.get("personType") != null
                && data.get("personId") != null;
    }
}
