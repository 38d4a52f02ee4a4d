/*
 * Works like the bold pass but for single asterisks: it removes both markers and applies an italic
 * span. Because it runs after bold, double asterisks are already gone by the time it runs.
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.core.util.Pair;

import com.dordavel.channel.plugin.android.util.RegexUtils;

import java.util.regex.Pattern;

public class ItalicMessage implements MessagePattern {
    public Pattern italicPattern = Pattern.compile("(\\*)(.+?)\\1");

    @Override
    public SpannableStringBuilder parse(SpannableStringBuilder message) {
        for (Pair<Integer, Integer> range : RegexUtils.getReversedRange(
                italicPattern.matcher(message))) {
            int start = range.first;
            int end = range.second;

            // For "*hi*" at 0..4, deleting 3..4 and then 0..1 leaves "hi", and the span runs from
            // 0 to 4-2=2.
            message.delete(end - "*".length(), end);
            message.delete(start, start + "*".length());

            message.setSpan(new StyleSpan(Typeface.ITALIC), start, end - "**".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return message;
    }
}
