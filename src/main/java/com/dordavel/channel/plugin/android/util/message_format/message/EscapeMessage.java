/*
 * Hides backslash-escaped markup characters from the later passes by replacing each one with a
 * numeric token that UnescapeMessage turns back.
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

import com.dordavel.channel.plugin.android.util.RegexUtils;

import java.util.regex.Pattern;

public class EscapeMessage implements MessagePattern {

    public Pattern escapePattern = Pattern.compile("\\\\[*<>\\[\\]\\\\]");
    public static final String ESCAPE_PREFIX = String.format("%c%c", (char) 0x1, (char) 0x2);
    public static final String ESCAPE_POSTFIX = String.format("%c%c", (char) 0x3, (char) 0x4);

    @Override
    public SpannableStringBuilder parse(SpannableStringBuilder message) {
        for (Pair<Integer, Integer> range : RegexUtils.getReversedRange(
                escapePattern.matcher(message))) {
            int start = range.first;
            char chr = message.charAt(start + 1);

            // The two-character escape is replaced by the prefix, the decimal character code and
            // the postfix. For example, "\*" becomes the prefix, "42" and the postfix, which no
            // markup pattern matches.
            message.delete(start, start + 2);
            message.insert(start, String.format("%s%d%s", ESCAPE_PREFIX, (int) chr, ESCAPE_POSTFIX));
        }
        return message;
    }
}
