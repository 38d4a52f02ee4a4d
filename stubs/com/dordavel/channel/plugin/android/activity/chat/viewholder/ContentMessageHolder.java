/*
 * Stand-in for the in-app chat SDK's holder of a message with content (outside code that can't be
 * had here): beside the text, link buttons, an image, a status line and a resend button.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.OnMessageContentClickListener;
import com.dordavel.channel.plugin.android.activity.chat.model.SendingMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.model.MessageButton;
import com.dordavel.channel.plugin.android.model.rest.PreviewThumb;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;

import java.util.List;

public abstract class ContentMessageHolder extends TextMessageHolder {
    @Nullable public OnMessageContentClickListener onMessageContentClickListener;
    @Nullable public PreviewThumb imageThumb;
    @Nullable public LinearLayout layoutMessageButtons;
    @Nullable public ImageView imageMessageContent;
    @Nullable public TextView textMessageInfo;
    @Nullable public View buttonResendMessage;
    @Nullable private final View rootSendingContent;
    public boolean isLinkableImage;

    public ContentMessageHolder(View view, MessageType messageType,
                                @Nullable OnMessageContentClickListener onMessageContentClickListener) {
        super(view, messageType);
        this.onMessageContentClickListener = onMessageContentClickListener;
        layoutMessageButtons = view.findViewById(R.id.ch_layout_message_buttons);
        imageMessageContent = view.findViewById(R.id.ch_image_message_content);
        textMessageInfo = view.findViewById(R.id.ch_text_message_info);
        buttonResendMessage = view.findViewById(R.id.ch_button_resend_message);
        rootSendingContent = view.findViewById(R.id.ch_root_message_content_sending);
        if (imageMessageContent != null) {
            imageMessageContent.setOnClickListener(v -> {
                if (isLinkableImage) {
                    onLinkableImageClick();
                } else {
                    onImageClick();
                }
            });
        }
    }

    /** The guest's rows (GUEST, SENDING) and the channel's rows have a layout each. */
    public static View getItemView(ViewGroup parent, MessageType messageType) {
        boolean guest = messageType == MessageType.GUEST || messageType == MessageType.SENDING;
        return LayoutInflater.from(parent.getContext()).inflate(
                guest ? R.layout.ch_plugin_item_message_guest : R.layout.ch_plugin_item_message_host, parent, false);
    }

    @Override
    public void resetViews() {
        super.resetViews();
        Views.setVisibility(textContentMessageGiantEmoji, false);
        Views.setVisibility(layoutMessageButtons, false);
        Views.setVisibility(imageMessageContent, false);
        Views.setVisibility(textMessageInfo, false);
        Views.setVisibility(buttonResendMessage, false);
        Views.setVisibility(rootSendingContent, false);
        imageThumb = null;
    }

    public void setMessageButtons(List<MessageButton> buttons) {
        if (layoutMessageButtons == null) {
            return;
        }
        layoutMessageButtons.removeAllViews();
        for (MessageButton messageButton : buttons) {
            Button button = new Button(context);
            button.setText(messageButton.getTitle());
            button.setOnClickListener(v -> {
                if (onMessageContentClickListener != null) {
                    onMessageContentClickListener.onWebPageClick(messageButton.getUrl());
                }
            });
            layoutMessageButtons.addView(button);
        }
        layoutMessageButtons.setVisibility(View.VISIBLE);
    }

    public void setImage(PreviewThumb thumb) {
        showImage(thumb, false);
    }

    public void setLinkableImage(PreviewThumb thumb) {
        showImage(thumb, true);
    }

    private void showImage(PreviewThumb thumb, boolean linkable) {
        if (imageMessageContent != null) {
            imageThumb = thumb;
            isLinkableImage = linkable;
            imageMessageContent.setVisibility(View.VISIBLE);
            Glide.with(context).load(thumb.getUrl()).centerCrop().into(imageMessageContent);
        }
    }

    public void onImageClick() {
        if (onMessageContentClickListener != null) {
            onMessageContentClickListener.onLocalImageClick(imageThumb);
        }
    }

    public void onLinkableImageClick() {
    }

    public void setResendMessageButtonClickListener(View.OnClickListener listener) {
        if (buttonResendMessage != null) {
            buttonResendMessage.setOnClickListener(listener);
        }
    }

    public void setResendMessageButtonVisibility(boolean visible) {
        Views.setVisibility(buttonResendMessage, visible);
    }

    /** The status line under a message being sent. */
    public void setGuestMessageInfo(SendingMessageItem item, boolean isCircle) {
        if (textMessageInfo != null) {
            textMessageInfo.setText(ResUtils.getString(item.getSendingState() == SendingState.FAIL
                    ? "ch.chat.sending_failed" : "ch.chat.sending"));
            textMessageInfo.setVisibility(View.VISIBLE);
        }
    }

    public void setInfo(CharSequence info) {
        if (textMessageInfo != null) {
            textMessageInfo.setText(info);
            textMessageInfo.setVisibility(View.VISIBLE);
        }
    }
}
