/*
 * Stand-in for the in-app chat SDK's push bot (marketing) message (outside code that can't be had
 * here). Equal by id, so the store's upsert replaces it.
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
    @Nullable private String attachment;
    @Nullable private String buttonTitle;
    @Nullable private String buttonRedirectUrl;
    @Nullable private PreviewThumb imageThumb;
    @Nullable private String imageRedirectUrl;
    private boolean popupHidden;

    public PushBotItem(String id, Manager sender, Message message) {
        this.id = id;
        this.sender = sender;
        this.message = message;
    }

    public PushBotItem setButton(String title, String redirectUrl) {
        attachment = "button";
        buttonTitle = title;
        buttonRedirectUrl = redirectUrl;
        return this;
    }

    public PushBotItem setImage(PreviewThumb thumb, @Nullable String redirectUrl) {
        attachment = "image";
        imageThumb = thumb;
        imageRedirectUrl = redirectUrl;
        return this;
    }

    public String getId() {
        return id;
    }

    public Message getMessage() {
        return message;
    }

    @Nullable
    public String getAttachment() {
        return attachment;
    }

    @Nullable
    public String getButtonTitle() {
        return buttonTitle;
    }

    @Nullable
    public String getButtonRedirectUrl() {
        return buttonRedirectUrl;
    }

    @Nullable
    public PreviewThumb getImageThumb() {
        return imageThumb;
    }

    @Nullable
    public String getImageRedirectUrl() {
        return imageRedirectUrl;
    }

    public void hidePopup() {
        popupHidden = true;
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
