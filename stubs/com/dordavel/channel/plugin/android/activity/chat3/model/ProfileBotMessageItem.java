/*
 * Stand-in for the in-app chat SDK's profile bot row (outside code that can't be had here): a form
 * under a message that asks the guest for a profile field.
 */
package com.dordavel.channel.plugin.android.activity.chat3.model;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.model.BaseMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;

public class ProfileBotMessageItem extends BaseMessageItem {
    @Nullable private String countryCode;
    @Nullable private String value;

    public ProfileBotMessageItem(Message message) {
        super(message);
    }

    /** The profile field asked for. */
    public String getKey() {
        return getMessage().getProfileBot().get(0);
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
}
