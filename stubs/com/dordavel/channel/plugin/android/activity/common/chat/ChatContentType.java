/*
 * Stand-in for the in-app chat SDK's kinds of chat screen content (outside code that can't be had
 * here). NONE is a new chat not yet created.
 */
package com.dordavel.channel.plugin.android.activity.common.chat;

public enum ChatContentType {
    NONE, USER_CHAT, PUSH_BOT_CHAT, SUPPORT_BOT_CHAT;

    public static ChatContentType fromString(String name) {
        for (ChatContentType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return NONE;
    }
}
