/*
 * Reverses EscapeMessage by replacing each prefix, digits and postfix token with the single
 * character whose code the digits give.
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

import com.dordavel.channel.plugin.android.util.RegexUtils;

import java.util.regex.Pattern;

public class UnescapeMessage implements MessagePattern {

    public Pattern unescapePattern = Pattern.compile(
            EscapeMessage.ESCAPE_PREFIX + "[\\d]+" + EscapeMessage.ESCAPE_POSTFIX);

    /**
     * Integer.decode parses the digit run, and the cast to char gives that code unit, so "42"
     * becomes "*".
     */
    private String asciiToString(String input) {
        return Character.toString((char) Integer.decode(input).intValue());
    }

    @Override
    public SpannableStringBuilder parse(SpannableStringBuilder message) {
        // Substrings are read from this copy, which is taken before any edits. Deletions and
        // inserts go to the builder itself.
        String messageString = message.toString();
        for (Pair<Integer, Integer> range : RegexUtils.getReversedRange(
                unescapePattern.matcher(message))) {
            int start = range.first;
            int end = range.second;

            // Cuts off the two-character prefix and the two-character postfix, leaving only the
            // digits.
            String unescaped = asciiToString(
                    messageString.substring(start + EscapeMessage.ESCAPE_PREFIX.length(),
                                            end - EscapeMessage.ESCAPE_POSTFIX.length()));

            message.delete(start, end);
            message.insert(start, unescaped);
        }

        return message;
    }
}
