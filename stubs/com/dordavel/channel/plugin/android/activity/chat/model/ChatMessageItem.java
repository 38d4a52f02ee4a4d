/*
 * Stand-in for the in-app chat SDK's row of a message in the chat (outside code that can't be had
 * here): the guest's own (GUEST) or the channel's side (HOST).
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.util.CompareUtils;

public class ChatMessageItem extends BaseMessageItem {
    public ChatMessageItem(Message message) {
        super(message);
    }

    @Override
    public MessageType getType() {
        return CompareUtils.exists(getMessage().getPersonType(), "User", "Veil") ? MessageType.GUEST : MessageType.HOST;
    }

    /** Follows a message of the same person in the same minute. */
    public boolean isConnected(MessageItem previous) {
        if (!(previous instanceof ChatMessageItem)) {
            return false;
        }
        Message message = getMessage();
        Message other = ((ChatMessageItem) previous).getMessage();
        return other.getPersonType().equals(message.getPersonType())
                && other.getPersonId().equals(message.getPersonId())
                && other.getCreatedAt() / 60000 == message.getCreatedAt() / 60000;
    }
}
