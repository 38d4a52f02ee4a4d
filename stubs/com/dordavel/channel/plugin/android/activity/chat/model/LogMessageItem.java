/*
 * Stand-in for the in-app chat SDK's log row, a chat event (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;

public class LogMessageItem extends BaseMessageItem {
    public LogMessageItem(Message message) {
        super(message);
    }

    @Override
    public MessageType getType() {
        return MessageType.LOG;
    }
}
