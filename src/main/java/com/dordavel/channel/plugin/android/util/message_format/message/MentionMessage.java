/*
 * Strips the angle brackets from <@name> mentions and drops an optional :digits suffix, so
 * "<@abc:12>" becomes "@abc".
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

import com.dordavel.channel.plugin.android.util.RegexUtils;

import java.util.regex.Pattern;

public class MentionMessage implements MessagePattern {
    public Pattern mentionPattern = Pattern.compile("<@[a-zA-Z0-9]+(:[\\d]+)?>");

    @Override
    public SpannableStringBuilder parse(SpannableStringBuilder message) {
        for (Pair<Integer, Integer> range : RegexUtils.getReversedRange(
                mentionPattern.matcher(message))) {
            int start = range.first;
            int end = range.second;

            int index = message.toString().substring(start).indexOf(':');
            // The colon must fall inside this match. For "<@abc:12>" at 0..9 the colon is at 5, so
            // ":12" at 5..8 is deleted, leaving "<@abc>" with end set to 6.
            if (index != -1 && start + index < end)  {
                end--;
                message.delete(start + index, end);
                end = start + index + 1;
            }

            message.delete(end - ">".length(), end);
            message.delete(start, start + "<".length());
        }
        return message;
    }
}
