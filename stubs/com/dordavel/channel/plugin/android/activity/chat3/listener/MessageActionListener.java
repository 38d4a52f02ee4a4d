/*
 * Stand-in for the in-app chat SDK's listener of the message input (outside code that can't be
 * had here).
 */
package com.dordavel.channel.plugin.android.activity.chat3.listener;

public interface MessageActionListener {
    void onSendClick(String text);

    void onAttachmentButtonClick();
}
