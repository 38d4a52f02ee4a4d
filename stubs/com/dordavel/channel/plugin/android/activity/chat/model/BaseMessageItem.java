/*
 * Part of the in-app chat SDK stand-in (outside code that can't be had here): the base of the rows
 * that show one message of the chat (chat, log and profile bot rows), at that message's time.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.model.rest.Message;

public abstract class BaseMessageItem implements MessageItem {
    private final Message message;

    public BaseMessageItem(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    @Override
    public long getCreatedAt() {
        return message.getCreatedAt();
    }
}
