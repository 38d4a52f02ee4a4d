/*
 * Finds text wrapped in double asterisks, removes both markers and applies a bold span to the
 * inner text.
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.core.util.Pair;

import com.dordavel.channel.plugin.android.util.RegexUtils;

import java.util.regex.Pattern;

public class BoldMessage implements MessagePattern {
    public Pattern boldPattern = Pattern.compile("(\\*\\*)(.+?)\\1");

    @Override
    public SpannableStringBuilder parse(SpannableStringBuilder message) {
        for (Pair<Integer, Integer> range : RegexUtils.getReversedRange(
                boldPattern.matcher(message))) {
            int start = range.first;
            int end = range.second;

            // The closing marker is removed first so that start still points at the opening one.
            // For "**hi**" at 0..6, deleting 4..6 and then 0..2 leaves "hi", and the span runs
            // from 0 to 6-4=2.
            message.delete(end - "**".length(), end);
            message.delete(start, start + "**".length());

            message.setSpan(new StyleSpan(Typeface.BOLD), start, end - "****".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return message;
    }
}
