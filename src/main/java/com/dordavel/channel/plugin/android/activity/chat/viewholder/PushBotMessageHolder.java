/*
 * Shows a push-bot message as host text, then adds at most one extra: a single button or an image,
 * chosen by the push-bot item's attachment kind. bind stores the push-bot item in a field, and
 * both click callbacks read it to pass the image thumb or the redirect URL to the listener. Clicks
 * therefore do nothing until bind has run at least once.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.listener.OnMessageContentClickListener;
import com.dordavel.channel.plugin.android.activity.chat.model.PushBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.MessageButton;
import com.dordavel.channel.plugin.android.model.PushBotItem;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.PreviewThumb;

import java.util.Collections;

public class PushBotMessageHolder extends ContentMessageHolder {

    /**
     * Written by bind and read by both click callbacks; while it is null, the callbacks skip the
     * listener.
     */
    @Nullable
    public PushBotItem pushBotItem;

    public PushBotMessageHolder(View view, MessageType viewType, @Nullable OnMessageContentClickListener onMessageContentClickListener) {
        super(view, viewType, onMessageContentClickListener);
    }

    public static PushBotMessageHolder newInstance(ViewGroup viewGroup, @Nullable OnMessageContentClickListener onMessageContentClickListener){
        // Always inflates the PUSH_BOT layout, so this holder's view type never varies.
        View view = getItemView(viewGroup, MessageType.PUSH_BOT);
        return new PushBotMessageHolder(view, MessageType.PUSH_BOT, onMessageContentClickListener);
    }

    public void bind(PushBotMessageItem pushBotMessageItem) {
        Message message = pushBotMessageItem.getMessage();
        this.pushBotItem = pushBotMessageItem.getPushBotItem();
        super.bind(message, MessageType.PUSH_BOT, false);
        // The host text is set here directly, with false for isCircle, so push-bot text always
        // uses the edge head.
        setHostMessageText(message.getFormattedSpanMessage(), false);

        String attachment = pushBotItem.getAttachment();

        // A null attachment or an unmatched kind adds nothing beyond the text.
        if (attachment != null) {
            switch (attachment) {
                case "button":
                    // A button is added only when both title and redirect URL exist, and it goes
                    // in as a one-element list.
                    if (pushBotItem.getButtonTitle() != null && pushBotItem.getButtonRedirectUrl() != null) {
                        setMessageButtons(Collections.singletonList(
                                new MessageButton(
                                        pushBotItem.getButtonTitle(),
                                        pushBotItem.getButtonRedirectUrl())
                                )
                        );
                    }
                    break;
                case "image":
                    PreviewThumb imageThumb = pushBotItem.getImageThumb();
                    String imageRedirectUrl = pushBotItem.getImageRedirectUrl();
                    // Without a thumb no image is set, even if a redirect URL exists; with one,
                    // the URL decides between setLinkableImage and setImage.
                    if (imageThumb != null) {
                        if (imageRedirectUrl != null) {
                            setLinkableImage(imageThumb);
                        } else {
                            setImage(imageThumb);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onImageClick() {
        if (onMessageContentClickListener != null && pushBotItem != null) {
            // Passes the stored thumb, which may be null if the item has none.
            onMessageContentClickListener.onLocalImageClick(pushBotItem.getImageThumb());
        }
    }

    @Override
    public void onLinkableImageClick() {
        if (onMessageContentClickListener != null && pushBotItem != null) {
            // Passes the stored redirect URL, which may be null.
            onMessageContentClickListener.onRedirectContentsClick(pushBotItem.getImageRedirectUrl());
        }
    }
}
