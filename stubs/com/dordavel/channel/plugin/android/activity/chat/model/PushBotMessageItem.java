/*
 * Stand-in for the in-app chat SDK's push bot row (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.PushBotItem;
import com.dordavel.channel.plugin.android.model.rest.Message;

public class PushBotMessageItem implements MessageItem {
    private final PushBotItem pushBotItem;

    public PushBotMessageItem(PushBotItem pushBotItem) {
        this.pushBotItem = pushBotItem;
    }

    public PushBotItem getPushBotItem() {
        return pushBotItem;
    }

    public Message getMessage() {
        return pushBotItem.getMessage();
    }

    @Override
    public MessageType getType() {
        return MessageType.PUSH_BOT;
    }

    @Override
    public long getCreatedAt() {
        return pushBotItem.getCreatedAt();
    }
}
