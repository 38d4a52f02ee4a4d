/*
 * Stand-in for the in-app chat SDK's holder of a support bot's message (outside code that can't be
 * had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.listener.OnMessageContentClickListener;
import com.dordavel.channel.plugin.android.activity.chat.model.SupportBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.util.ParseUtils;

public class SupportBotMessageHolder extends ContentMessageHolder {
    public SupportBotMessageHolder(View view, @Nullable OnMessageContentClickListener listener) {
        super(view, MessageType.SUPPORT_BOT, listener);
    }

    public static SupportBotMessageHolder newInstance(ViewGroup parent, @Nullable OnMessageContentClickListener listener) {
        return new SupportBotMessageHolder(getItemView(parent, MessageType.SUPPORT_BOT), listener);
    }

    public void bind(SupportBotMessageItem item, boolean isLast) {
        super.bind(null, MessageType.SUPPORT_BOT, false);
        setHostMessageText(ParseUtils.parseMessage(item.getText()), false);
    }
}
