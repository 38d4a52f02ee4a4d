/*
 * Renders a message the guest is still sending: plain text, an action button's text, or a local
 * image file with an upload spinner or failure icon. A resend button appears only for failed
 * sends. bind stores the item so that the resend click can hand it back to the listener given at
 * construction. Text goes through TextMessageHolder's guest bubble or giant-emoji path.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.graphics.Point;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.listener.OnMessageContentClickListener;
import com.dordavel.channel.plugin.android.activity.chat.model.SendingMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.model.ActionButton;
import com.dordavel.channel.plugin.android.util.MessageUtils;
import com.dordavel.channel.plugin.android.util.ParseUtils;
import com.dordavel.channel.plugin.android.util.Utils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.util.draw.Resizer;
import com.dordavel.channel.plugin.android.view.external.cpv.CircularProgressView;
import com.dordavel.channel.plugin.android.view.layout.MaskableFrameLayout;
import com.bumptech.glide.Glide;

public class SendingMessageHolder extends ContentMessageHolder {

    /**
     * Null until the first bind; the resend click does nothing while it is null.
     */
    @Nullable public SendingMessageItem sendingMessageItem;

    public View rootMessageContentSending;
    public MaskableFrameLayout frameSendingMessageImage;
    public ImageView imageSendingMessage;
    public ImageView imageSendingMessageFailUpload;
    public CircularProgressView progressSendingMessage;

    public SendingMessageHolder(View view, MessageType messageType, @Nullable OnMessageContentClickListener onMessageContentClickListener) {
        // The superclass receives null as its listener; the constructor's listener reaches only
        // the resend click handler below.
        super(view, messageType, null);

        // Read by Utils.resizeImage when a file image is sized.
        context = view.getContext();

        rootMessageContentSending = view.findViewById(R.id.ch_root_message_content_sending);
        frameSendingMessageImage = view.findViewById(R.id.ch_frame_sending_message_image);
        imageSendingMessage = view.findViewById(R.id.ch_image_sending_message);
        imageSendingMessageFailUpload = view.findViewById(R.id.ch_image_sending_message_upload_failed);
        progressSendingMessage = view.findViewById(R.id.ch_progress_sending_message);

        setResendMessageButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onMessageContentClickListener != null && sendingMessageItem != null) {
                    onMessageContentClickListener.onResendButtonClick(sendingMessageItem);
                }
            }
        });
    }

    public static SendingMessageHolder newInstance(ViewGroup viewGroup, MessageType messageType, @Nullable OnMessageContentClickListener onMessageContentClickListener) {
        return new SendingMessageHolder(
                getItemView(viewGroup, messageType),
                messageType,
                onMessageContentClickListener
        );
    }

    public void bind(SendingMessageItem sendingMessageItem, boolean isCircle) {
        // Passing a null message makes TextMessageHolder.bind return early, so this method fills
        // in the content itself below.
        super.bind(null, sendingMessageItem.getType(),true);
        super.setGuestMessageInfo(sendingMessageItem, isCircle);

        this.sendingMessageItem = sendingMessageItem;

        // The resend button shows only in the FAIL state; every other state hides it.
        setResendMessageButtonVisibility(this.sendingMessageItem.getSendingState() == SendingState.FAIL);

        // Hidden first, so a recycled holder keeps no old image when the item is text, an action,
        // or a file with a null path.
        rootMessageContentSending.setVisibility(View.GONE);

        switch (this.sendingMessageItem.getContentType()) {
            case TEXT:
                setSendingTextMessage(sendingMessageItem.getText(), isCircle);
                break;
            case FILE:
                setSendingImageMessage(sendingMessageItem.getFilePath(),
                        sendingMessageItem.getSendingState() == SendingState.FAIL);
                break;
            case ACTION:
                // A null action button leaves no text at all.
                ActionButton actionButton = sendingMessageItem.getActionButton();
                if (actionButton != null) {
                    setSendingTextMessage(actionButton.getText(), isCircle);
                }
                break;
        }
    }

    private void setSendingImageMessage(@Nullable String filePath, boolean isUploadFailed) {
        // A null path leaves the image container hidden, as bind left it.
        if (filePath != null) {
            rootMessageContentSending.setVisibility(View.VISIBLE);
            // The size is measured from the file, then scaled by resizeImage; the frame is resized
            // to that result before loading, so the bitmap is requested at the same dimensions.
            Point displaySize = Utils.getLocalImageSize(filePath);
            displaySize = Utils.resizeImage(context, displaySize, false);

            Resizer.size(frameSendingMessageImage, displaySize.x, displaySize.y);

            // override decodes at the frame's size, and centerCrop fills it without stretching.
            Glide.with(itemView.getContext())
                    .asBitmap()
                    .load(filePath)
                    .override(displaySize.x, displaySize.y)
                    .dontAnimate()
                    .centerCrop()
                    .into(imageSendingMessage);

            // Exactly one of spinner and failure icon shows: the spinner while uploading, the icon
            // after a failure.
            Views.setVisibility(progressSendingMessage, !isUploadFailed);
            Views.setVisibility(imageSendingMessageFailUpload, isUploadFailed);
        }
    }

    private void setSendingTextMessage(@Nullable String text, boolean isCircle) {
        // The same emoji-only check as TextMessageHolder.bind picks between the giant emoji and
        // the guest bubble.
        SpannableStringBuilder spannableStringBuilder = ParseUtils.parseMessage(text);
        if(MessageUtils.hasOnlyEmoji(spannableStringBuilder)) {
            setGiantEmoji(spannableStringBuilder);
        } else {
            setGuestMessageText(spannableStringBuilder, isCircle);
        }
    }
}
