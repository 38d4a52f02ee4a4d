/*
 * Stand-in for the in-app chat SDK's global actions (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum ActionType {
    EXIT, CHAT_CLOSED
}
