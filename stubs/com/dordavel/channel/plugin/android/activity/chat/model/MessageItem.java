/*
 * Stand-in for the in-app chat SDK's chat list row (outside code that can't be had here). Rows are
 * ordered by time; the key tells rows of one type apart and is the time for every row shown.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

public interface MessageItem {
    MessageType getType();

    default Object getPrimaryKey() {
        return getCreatedAt();
    }

    long getCreatedAt();
}
