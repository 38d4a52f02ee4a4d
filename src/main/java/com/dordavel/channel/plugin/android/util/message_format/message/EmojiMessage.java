/*
 * Replaces :alias: codes with the emoji text that AssetUtils returns for the alias. Codes with no
 * match are left as written.
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.content.Context;
import android.text.SpannableStringBuilder;

import androidx.core.util.Pair;

import com.dordavel.channel.plugin.android.util.AssetUtils;
import com.dordavel.channel.plugin.android.util.RegexUtils;

import java.util.regex.Pattern;

public class EmojiMessage implements MessagePattern {
    /**
     * The lazy match keeps each code to the nearest closing colon, so ":a::b:" yields two
     * candidates, ":a:" and ":b:", rather than one.
     */
    public Pattern emojiPattern = Pattern.compile("(:)([a-zA-Z0-9_+-]+?)\\1");
    public Context context;

    public EmojiMessage(Context context) {
        this.context = context;
    }

    @Override
    public SpannableStringBuilder parse(SpannableStringBuilder message) {
        for (Pair<Integer, Integer> range : RegexUtils.getReversedRange(
                emojiPattern.matcher(message))) {
            int start = range.first;
            int end = range.second;

            // Drops the two colons: for ":smile:" at 0..7, the alias is characters 1..6, which is
            // "smile".
            String emojiAlias = message.toString().substring(start + 1, end - 1);
            if (AssetUtils.getEmoji(context, emojiAlias) != null) {
                message.delete(start, end);
                message.insert(start, AssetUtils.getEmoji(context, emojiAlias));
            }
        }
        return message;
    }
}
