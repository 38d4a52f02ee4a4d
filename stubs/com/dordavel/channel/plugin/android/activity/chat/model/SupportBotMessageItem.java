/*
 * Stand-in for the in-app chat SDK's support bot row (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

public class SupportBotMessageItem extends InitMessageItem {
    public SupportBotMessageItem(String text, long createdAt) {
        super(text, createdAt);
    }

    @Override
    public MessageType getType() {
        return MessageType.SUPPORT_BOT;
    }
}
