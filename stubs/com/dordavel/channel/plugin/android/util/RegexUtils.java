/*
 * Stand-in for the in-app chat SDK's regex helper (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;

public class RegexUtils {
    /** Every match's start and end, the last match first. */
    public static Iterable<Pair<Integer, Integer>> getReversedRange(Matcher matcher) {
        List<Pair<Integer, Integer>> ranges = new ArrayList<>();
        while (matcher.find()) {
            ranges.add(new Pair<>(matcher.start(), matcher.end()));
        }
        Collections.reverse(ranges);
        return ranges;
    }
}
