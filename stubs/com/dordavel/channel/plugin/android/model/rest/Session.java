/*
 * Stand-in for the in-app chat SDK's session, a guest's read state in a chat (outside code that
 * can't be had here).
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

public class Session {
    @Nullable private final Long readAt;

    public Session(@Nullable Long readAt) {
        this.readAt = readAt;
    }

    @Nullable
    public Long getReadAt() {
        return readAt;
    }
}
