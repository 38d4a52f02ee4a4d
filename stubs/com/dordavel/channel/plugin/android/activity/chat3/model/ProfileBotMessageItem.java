/*
 * Stand-in for the in-app chat SDK's profile bot row (outside code that can't be had here): a form
 * under a message that asks the guest for a profile field.
 */
package com.dordavel.channel.plugin.android.activity.chat3.model;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;

public class ProfileBotMessageItem implements MessageItem {
    private final Message message;
    @Nullable private String countryCode;
    @Nullable private String value;

    public ProfileBotMessageItem(Message message) {
        this.message = message;
    }

    /** The profile field asked for. */
    public String getKey() {
        return message.getProfileBot().get(0);
    }

    @Nullable
    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(@Nullable String countryCode) {
        this.countryCode = countryCode;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    public void setValue(@Nullable String value) {
        this.value = value;
    }

    @Override
    public MessageType getType() {
        return MessageType.PROFILE_BOT;
    }

    @Override
    public Object getPrimaryKey() {
        return message.getCreatedAt();
    }

    @Override
    public long getCreatedAt() {
        return message.getCreatedAt();
    }
}
