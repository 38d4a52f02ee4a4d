/*
 * Stand-in for the in-app chat SDK's last format step (outside code that can't be had here): a
 * message of emoji only is drawn large.
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.dordavel.channel.plugin.android.util.MessageUtils;

public class GiantEmojiMessage implements MessagePattern {
    @Override
    public SpannableStringBuilder parse(SpannableStringBuilder message) {
        if (MessageUtils.hasOnlyEmoji(message)) {
            message.setSpan(new RelativeSizeSpan(2f), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return message;
    }
}
