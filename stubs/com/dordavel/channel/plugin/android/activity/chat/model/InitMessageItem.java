/*
 * Stand-in for the in-app chat SDK's first row of a chat not created yet (outside code that can't
 * be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

public abstract class InitMessageItem implements MessageItem {
    private final String text;
    private final long createdAt;

    public InitMessageItem(String text, long createdAt) {
        this.text = text;
        this.createdAt = createdAt;
    }

    public String getText() {
        return text;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }
}
