/*
 * Stand-in for the in-app chat SDK's welcome row of a new chat (outside code that can't be had
 * here).
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

public class WelcomeMessageItem extends InitMessageItem {
    public WelcomeMessageItem(String text, long createdAt) {
        super(text, createdAt);
    }

    @Override
    public MessageType getType() {
        return MessageType.WELCOME;
    }
}
