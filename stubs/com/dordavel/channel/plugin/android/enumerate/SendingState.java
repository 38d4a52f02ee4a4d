/*
 * Stand-in for the in-app chat SDK's states of a message being sent (outside code that can't be
 * had here).
 */
package com.dordavel.channel.plugin.android.enumerate;

public enum SendingState {
    SENDING, FAIL
}
