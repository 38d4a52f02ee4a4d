/*
 * Stand-in for the in-app chat SDK's in-app push (outside code that can't be had here): a new
 * message in a chat that isn't open.
 */
package com.dordavel.channel.plugin.android.model.etc;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.rest.Message;

public class InAppPushItem implements PopupItem {
    private final Message message;
    @Nullable private final ProfileEntity profile;

    public InAppPushItem(Message message, @Nullable ProfileEntity profile) {
        this.message = message;
        this.profile = profile;
    }

    public String getChatId() {
        return message.getChatId();
    }

    @Nullable
    @Override
    public ProfileEntity getProfile() {
        return profile;
    }

    @Override
    public long getCreatedAt() {
        return message.getCreatedAt();
    }

    @Override
    public SpannableStringBuilder getFormattedSpanMessage() {
        return message.getFormattedSpanMessage();
    }
}
