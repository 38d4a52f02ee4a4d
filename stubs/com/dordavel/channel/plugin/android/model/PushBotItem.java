/*
 * Stand-in for the in-app chat SDK's push bot (marketing) message (outside code that can't be had
 * here). Equal by id, so the store's upsert replaces it. Without an attachment (button or image):
 * nothing here gives it one.
 */
package com.dordavel.channel.plugin.android.model;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.model.etc.PopupItem;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.PreviewThumb;

public class PushBotItem implements PopupItem {
    private final String id;
    private final Manager sender;
    private final Message message;

    public PushBotItem(String id, Manager sender, Message message) {
        this.id = id;
        this.sender = sender;
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public Message getMessage() {
        return message;
    }

    @Nullable
    public String getAttachment() {
        return null;
    }

    @Nullable
    public String getButtonTitle() {
        return null;
    }

    @Nullable
    public String getButtonRedirectUrl() {
        return null;
    }

    @Nullable
    public PreviewThumb getImageThumb() {
        return null;
    }

    @Nullable
    public String getImageRedirectUrl() {
        return null;
    }

    /** The push bot's popup is closed; nothing here shows it again, so nothing is kept. */
    public void hidePopup() {
    }

    @Override
    public ProfileEntity getProfile() {
        return sender;
    }

    @Override
    public long getCreatedAt() {
        return message.getCreatedAt();
    }

    @Override
    public SpannableStringBuilder getFormattedSpanMessage() {
        return message.getFormattedSpanMessage();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PushBotItem && id.equals(((PushBotItem) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
