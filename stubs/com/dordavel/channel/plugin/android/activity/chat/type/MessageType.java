/*
 * Stand-in for the in-app chat SDK's kinds of chat list rows (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.type;

public enum MessageType {
    DATE, HOST, GUEST, SENDING, TYPING, WELCOME, SUPPORT_BOT, PUSH_BOT, PROFILE_BOT, LOG, NEW_MESSAGE_DIVIDER;

    public int toInt() {
        return ordinal();
    }

    public static MessageType fromId(int id) {
        return values()[id];
    }
}
