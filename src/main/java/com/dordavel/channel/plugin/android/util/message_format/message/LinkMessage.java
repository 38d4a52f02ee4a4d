/*
 * Turns <target> and [text]<target> markup into tappable links. The brackets are stripped, and the
 * visible text gets an underline plus a LinkSpan that carries the target and its detected type.
 * Matches that are mentions lose their angle brackets but get no span.
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Patterns;

import androidx.core.util.Pair;

import com.dordavel.channel.plugin.android.util.RegexUtils;
import com.dordavel.channel.plugin.android.util.message_format.span.LinkSpan;
import com.dordavel.channel.plugin.android.util.message_format.type.LinkType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkMessage implements MessagePattern {

    public final Pattern linkPattern = Pattern.compile("(\\[[^\\n<>\\[\\]]+])?<[^\\n<>\\[\\]]+>");
    public final Pattern expendedLinkPattern = Pattern.compile("\\[.+]<.+>");
    public final Pattern mentionPattern = Pattern.compile("<@[a-zA-Z0-9]+>");
    public int linkColor;

    public LinkMessage(int color) {
        this.linkColor = color;
    }

    private LinkType getLinkType(String link) {
        Matcher urlMatcher = Patterns.WEB_URL.matcher(link);
        Matcher emailMatcher = Patterns.EMAIL_ADDRESS.matcher(link);
        Matcher phoneMatcher = Patterns.PHONE.matcher(link);

        // Email is tested first, so a target containing an address is typed EMAIL even if the URL
        // or phone pattern would also match. find() accepts a match anywhere in the string.
        if (emailMatcher.find()) {
            return LinkType.EMAIL;
        }
        else if (urlMatcher.find()) {
            return LinkType.URL;
        }
        else if (phoneMatcher.find()) {
            return LinkType.PHONE;
        }
        else {
            return LinkType.PLAIN_TEXT;
        }
    }

    @Override
    public SpannableStringBuilder parse(SpannableStringBuilder message) {
        for (Pair<Integer, Integer> range : RegexUtils.getReversedRange(
                linkPattern.matcher(message))) {
            int start = range.first;
            int end = range.second;
            String hyperlink;

            String raw = message.toString().substring(start, end);
            // For "[ab]<x.com>" at 0..11, "]<" is at 3, so hrefStart is 4, which is the '<'. The
            // hyperlink is characters 5..10, "x.com". Deleting 4..11 leaves "[ab]", and end
            // becomes 4.
            if (expendedLinkPattern.matcher(raw).find()) {
                // index of the closing ']' of the link text
                int hrefStart = start + raw.indexOf("]<") + 1;
                hyperlink = message.toString().substring(hrefStart + 1, end - 1);

                message.delete(hrefStart, end);
                end = hrefStart;
            }
            else {
                hyperlink = message.toString().substring(start + 1, end - 1);
            }

            // Strips the last and first characters: '>' and '<' for a bare target, or ']' and '['
            // for the expanded form. In the trace above, this leaves "ab".
            message.delete(end - ">".length(), end);
            message.delete(start, start + "<".length());

            // If it is a user Mention
            if (mentionPattern.matcher(raw).find()) {
                continue;
            }

            LinkSpan span = new LinkSpan(hyperlink, getLinkType(hyperlink), linkColor) ;
            // The span end leaves out the two stripped characters. "ab" spans 0 to 4-2=2, and a
            // bare "<x.com>" at 0..7 spans 0 to 5.
            message.setSpan(span, start, end - ">]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            message.setSpan(new UnderlineSpan(), start, end - ">]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return message;
    }
}
