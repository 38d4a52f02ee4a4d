/*
 * Stand-in for the in-app chat SDK's row of a message the guest is sending (outside code that
 * can't be had here). Its request id is its creation time, unique on this device; the server
 * echoes it in the stored message, and createDummy rebuilds a row equal to this one from it.
 */
package com.dordavel.channel.plugin.android.activity.chat.model;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.model.ActionButton;

public class SendingMessageItem implements MessageItem {
    public enum ContentType { TEXT, FILE, ACTION }

    private static long lastCreatedAt;

    private final long createdAt;
    private final ContentType contentType;
    @Nullable private final String text;
    @Nullable private final String filePath;
    @Nullable private final ActionButton actionButton;
    private SendingState sendingState = SendingState.SENDING;

    private SendingMessageItem(long createdAt, ContentType contentType, @Nullable String text,
                               @Nullable String filePath, @Nullable ActionButton actionButton) {
        this.createdAt = createdAt;
        this.contentType = contentType;
        this.text = text;
        this.filePath = filePath;
        this.actionButton = actionButton;
    }

    private static synchronized long nextCreatedAt() {
        lastCreatedAt = Math.max(System.currentTimeMillis(), lastCreatedAt + 1);
        return lastCreatedAt;
    }

    public static SendingMessageItem text(String text) {
        return new SendingMessageItem(nextCreatedAt(), ContentType.TEXT, text, null, null);
    }

    public static SendingMessageItem file(String filePath) {
        return new SendingMessageItem(nextCreatedAt(), ContentType.FILE, null, filePath, null);
    }

    public static SendingMessageItem action(ActionButton actionButton) {
        return new SendingMessageItem(nextCreatedAt(), ContentType.ACTION, null, null, actionButton);
    }

    /** Null for a message not sent from here (no request id of this form). */
    @Nullable
    public static SendingMessageItem createDummy(@Nullable String requestId) {
        try {
            return requestId != null
                    ? new SendingMessageItem(Long.parseLong(requestId), ContentType.TEXT, null, null, null) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getRequestId() {
        return String.valueOf(createdAt);
    }

    @Override
    public MessageType getType() {
        return MessageType.SENDING;
    }

    @Override
    public long getCreatedAt() {
        return createdAt;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public SendingState getSendingState() {
        return sendingState;
    }

    public void setSendingState(SendingState sendingState) {
        this.sendingState = sendingState;
    }

    @Nullable
    public String getText() {
        return text;
    }

    @Nullable
    public String getFilePath() {
        return filePath;
    }

    @Nullable
    public ActionButton getActionButton() {
        return actionButton;
    }

    /** Follows another of the guest's messages. */
    public boolean isConnected(MessageItem previous) {
        return previous != null && (previous.getType() == MessageType.SENDING || previous.getType() == MessageType.GUEST);
    }
}
