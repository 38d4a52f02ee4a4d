/*
 * Stand-in for the in-app chat SDK's resource helper (outside code that can't be had here). The
 * SDK names its texts with dotted keys; "ch.chat.delete" is the string resource ch_chat_delete.
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dordavel.channel.plugin.android.ChannelIO;

public class ResUtils {
    public static String getString(String key) {
        Context context = ChannelIO.getAppContext();
        int id = context.getResources().getIdentifier(key.replace('.', '_'), "string", context.getPackageName());
        return id != 0 ? context.getString(id) : key;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(ChannelIO.getAppContext(), colorRes);
    }

    public static String getUnknown() {
        return getString("ch.unknown");
    }
}
