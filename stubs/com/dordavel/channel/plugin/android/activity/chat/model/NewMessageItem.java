/*
 * Stand-in for the in-app chat SDK's "new messages" divider (outside code that can't be had
 * here): it stands where the guest last read the chat.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

public class NewMessageItem implements MessageItem {
    private final long readAt;

    public NewMessageItem(Long readAt) {
        this.readAt = readAt;
    }

    @Override
    public MessageType getType() {
        return MessageType.NEW_MESSAGE_DIVIDER;
    }

    @Override
    public long getCreatedAt() {
        return readAt;
    }
}
