/*
 * Stand-in for the in-app chat SDK's message helpers (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

public class MessageUtils {
    /** True for text made of emoji only (spaces aside), such as "😀" or "👍🏻👍🏻". */
    public static boolean hasOnlyEmoji(CharSequence text) {
        String s = text != null ? text.toString().trim() : "";
        if (s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            boolean emoji = Character.getType(cp) == Character.OTHER_SYMBOL || cp == 0x200D
                    || (cp >= 0xFE00 && cp <= 0xFE0F) || (cp >= 0x1F3FB && cp <= 0x1F3FF)
                    || Character.isWhitespace(cp);
            if (!emoji) {
                return false;
            }
            i += Character.charCount(cp);
        }
        return true;
    }
}
