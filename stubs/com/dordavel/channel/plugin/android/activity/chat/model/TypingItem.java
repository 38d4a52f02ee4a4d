/*
 * Stand-in for the in-app chat SDK's typing row (outside code that can't be had here): always the
 * list's last row, empty while no one types.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.etc.Typing;

import java.util.ArrayList;
import java.util.List;

public class TypingItem implements MessageItem {
    private List<Typing> typings = new ArrayList<>();

    public MessageItem setTypings(List<Typing> typings) {
        this.typings = typings;
        return this;
    }

    public List<Typing> getTypings() {
        return typings;
    }

    @Override
    public MessageType getType() {
        return MessageType.TYPING;
    }

    @Override
    public long getCreatedAt() {
        return Long.MAX_VALUE;
    }
}
