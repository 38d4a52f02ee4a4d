/*
 * Stand-in for the in-app chat SDK's chat message (outside code that can't be had here), as the
 * chat server stand-in stores it. personType is "User" or "Veil" for the guest, "Manager" or "Bot"
 * for the channel's side.
 */
package com.dordavel.channel.plugin.android.model.rest;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.util.ParseUtils;

import java.util.List;

public class Message {
    private final String id;
    private final String chatId;
    private final String personType;
    private final String personId;
    @Nullable private final String message;
    @Nullable private final File file;
    @Nullable private final String requestId;
    private final long createdAt;
    @Nullable private String log;
    @Nullable private List<String> profileBot;
    private boolean deleted;

    public Message(String id, String chatId, String personType, String personId, @Nullable String message,
                   @Nullable File file, @Nullable String requestId, long createdAt) {
        this.id = id;
        this.chatId = chatId;
        this.personType = personType;
        this.personId = personId;
        this.message = message;
        this.file = file;
        this.requestId = requestId;
        this.createdAt = createdAt;
    }

    public String getId() {
        return id;
    }

    public String getChatId() {
        return chatId;
    }

    public String getPersonType() {
        return personType;
    }

    public String getPersonId() {
        return personId;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public File getFile() {
        return file;
    }

    @Nullable
    public String getRequestId() {
        return requestId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    /** Set for a log entry (a chat event such as "closed") rather than a message. */
    @Nullable
    public String getLog() {
        return log;
    }

    /** The profile fields a profile bot message asks for. */
    @Nullable
    public List<String> getProfileBot() {
        return profileBot;
    }

    public boolean isDeleted() {
        return deleted;
    }

    @Nullable
    public SpannableStringBuilder getFormattedSpanMessage() {
        return message != null ? ParseUtils.parseMessage(message) : null;
    }
}
