/*
 * Stand-in for the in-app chat SDK's message format step (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util.message_format.message;

import android.text.SpannableStringBuilder;

public interface MessagePattern {
    SpannableStringBuilder parse(SpannableStringBuilder message);
}
