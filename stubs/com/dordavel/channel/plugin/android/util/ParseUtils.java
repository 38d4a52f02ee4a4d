/*
 * Stand-in for the in-app chat SDK's message parsing entry (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import android.text.SpannableStringBuilder;

import com.dordavel.channel.plugin.android.util.message_format.MessageParser;

public class ParseUtils {
    public static SpannableStringBuilder parseMessage(String text) {
        MessageParser parser = MessageParser.get();
        if (parser == null) {
            return new SpannableStringBuilder(text != null ? text : "");
        }
        return parser.parse(text);
    }
}
