/*
 * Stand-in for the in-app chat SDK's clipboard helper (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.dordavel.channel.plugin.android.ChannelIO;

public class ClipboardUtils {
    public static boolean copyToClipBoard(String text) {
        Context context = ChannelIO.getAppContext();
        ClipboardManager clipboard = context != null
                ? (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE) : null;
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }
}
