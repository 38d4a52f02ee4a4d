/*
 * Base for chat holders that show a message as text, in a guest bubble, a host bubble, or a giant
 * emoji. The constructor looks up the guest views only for GUEST and SENDING types and the host
 * views only for other types, so the other side's fields stay null. A setter for the wrong side
 * then returns without effect. bind picks deleted-message text, a giant emoji or a bubble, and
 * resetViews hides all three views.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.selector2.StyleSelector;
import com.dordavel.channel.plugin.android.util.CompareUtils;
import com.dordavel.channel.plugin.android.util.MessageUtils;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.Views;
import com.dordavel.channel.plugin.android.util.message_format.CustomMovementMethod;
import com.dordavel.channel.plugin.android.view.layout.MaskableFrameLayout;

public abstract class TextMessageHolder extends BaseMessageHolder {

    /**
     * Host views are found only for types other than GUEST and SENDING; otherwise they stay null.
     */
    @Nullable public LinearLayout rootHostMessageText;
    @Nullable public View frameHostMessageEdgeHead;
    @Nullable public View frameHostMessageCircleHead;
    @Nullable public TextView textHostMessage;

    /**
     * Guest views are found only for GUEST and SENDING; for every other type they stay null.
     */
    @Nullable public LinearLayout rootGuestMessageText;
    @Nullable public MaskableFrameLayout frameGuestMessageEdgeHead;
    @Nullable public MaskableFrameLayout frameGuestMessageCircleHead;
    @Nullable public TextView textGuestMessage;
    @Nullable public View viewGuestMessageEdgeHeadBackground;
    @Nullable public View viewGuestMessageCircleHeadBackground;

    /**
     * Looked up for every type, but setGiantEmoji and resetViews still check for null in case the
     * layout lacks it.
     */
    public TextView textContentMessageGiantEmoji;

    public TextMessageHolder(View view, MessageType messageType) {
        super(view, messageType);

        // SENDING shares the guest branch, so SendingMessageHolder can call setGuestMessageText.
        switch (messageType) {
            case GUEST:
            case SENDING:
                rootGuestMessageText = view.findViewById(R.id.ch_root_guest_message_text);
                frameGuestMessageEdgeHead = view.findViewById(R.id.ch_frame_guest_message_edge_head);
                frameGuestMessageCircleHead = view.findViewById(R.id.ch_frame_guest_message_circle_head);
                textGuestMessage = view.findViewById(R.id.ch_text_guest_message);
                viewGuestMessageEdgeHeadBackground = view.findViewById(R.id.ch_view_guest_message_edge_head);
                viewGuestMessageCircleHeadBackground = view.findViewById(R.id.ch_view_guest_message_circle_head);
                break;
            default:
                rootHostMessageText = view.findViewById(R.id.ch_root_host_message_text);
                frameHostMessageEdgeHead = view.findViewById(R.id.ch_view_host_message_edge_head);
                frameHostMessageCircleHead = view.findViewById(R.id.ch_view_host_message_circle_head);
                textHostMessage = view.findViewById(R.id.ch_text_host_message);
        }

        textContentMessageGiantEmoji = view.findViewById(R.id.ch_text_message_content_giant_emoji);
    }

    @Override
    public void bind(@Nullable Message message, MessageType messageType, boolean circleHead) {
        super.bind(message, messageType, circleHead);

        // A null message stops here, which is why SendingMessageHolder, passing null, sets its own
        // text. Only GUEST and HOST have branches below.
        if (message == null || !CompareUtils.exists(messageType, MessageType.GUEST, MessageType.HOST)) {
            return;
        }

        // A deleted message shows a localized placeholder instead of its text; on the host side it
        // uses the ch_light color instead of the default black.
        if(message.isDeleted()) {
            if(messageType == MessageType.GUEST) {
                setGuestMessageText(ResUtils.getString("message_stream.message.deleted_message"), circleHead);
            } else if(messageType == MessageType.HOST) {
                setHostMessageText(ResUtils.getString("message_stream.message.deleted_message"), circleHead, ResUtils.getColor(R.color.ch_light));
            }
        } else if(message.getFormattedSpanMessage() != null) {
            SpannableStringBuilder spannableStringBuilder = message.getFormattedSpanMessage();

            // Emoji-only text goes to the giant-emoji view instead of a bubble.
            if (MessageUtils.hasOnlyEmoji(spannableStringBuilder)) {
                setGiantEmoji(spannableStringBuilder);
            } else {
                if (messageType == MessageType.GUEST) {
                    setGuestMessageText(spannableStringBuilder, circleHead);
                } else if (messageType == MessageType.HOST) {
                    setHostMessageText(spannableStringBuilder, circleHead);
                }
            }
        }
    }

    /**
     * Hides both bubbles and the giant emoji, so a recycled holder shows none until bind makes one
     * visible again.
     */
    @Override
    public void resetViews() {
        if(rootGuestMessageText != null) {
            rootGuestMessageText.setVisibility(View.GONE);
        }

        if(rootHostMessageText != null) {
            rootHostMessageText.setVisibility(View.GONE);
        }

        if(textContentMessageGiantEmoji != null) {
            textContentMessageGiantEmoji.setVisibility(View.GONE);
        }
    }


    public void setGiantEmoji(CharSequence charSequence) {
        // Turns only the emoji view on; it does not hide either bubble.
        if (textContentMessageGiantEmoji != null) {
            textContentMessageGiantEmoji.setVisibility(View.VISIBLE);
            textContentMessageGiantEmoji.setText(charSequence);
        }
    }

    public void setGuestMessageText(CharSequence charSequence, boolean isCircle) {
        // Returns if the text or any of the six guest views is null; on a host holder they are, so
        // the call has no effect.
        if (charSequence == null || rootGuestMessageText == null || frameGuestMessageEdgeHead == null
                || frameGuestMessageCircleHead == null || textGuestMessage == null
                || viewGuestMessageEdgeHeadBackground == null || viewGuestMessageCircleHeadBackground == null) {
            return;
        }

        rootGuestMessageText.setVisibility(View.VISIBLE);

        // Edge & Circle Head
        Views.setVisibility(frameGuestMessageEdgeHead, !isCircle);
        // Exactly one head shows: the circle head when isCircle is true, the edge head when false.
        Views.setVisibility(frameGuestMessageCircleHead, isCircle);

        // Background color set
        viewGuestMessageEdgeHeadBackground.setBackgroundColor(StyleSelector.getBackColor());
        // Both heads and the text share one style back color, so the head and the bubble draw as
        // one shape.
        viewGuestMessageCircleHeadBackground.setBackgroundColor(StyleSelector.getBackColor());
        textGuestMessage.setBackgroundColor(StyleSelector.getBackColor());

        // Text color set
        textGuestMessage.setMovementMethod(CustomMovementMethod.getInstance()); // allow link
        // Links take the same style color as the body text.
        textGuestMessage.setLinkTextColor(StyleSelector.getTextColor());
        textGuestMessage.setTextColor(StyleSelector.getTextColor());

        textGuestMessage.setText(charSequence);
    }

    public void setHostMessageText(CharSequence charSequence, boolean isCircle) {
        // The default text color is ch_text_black; the deleted-message path passes ch_light
        // through the three-argument form instead.
        setHostMessageText(charSequence, isCircle, ResUtils.getColor(R.color.ch_text_black));
    }

    public void setHostMessageText(CharSequence charSequence, boolean isCircle, @ColorInt int textColor) {
        // Needs only four views; on a guest or sending holder they are null, so the call returns.
        if (charSequence == null || rootHostMessageText == null || frameHostMessageEdgeHead == null
                || frameHostMessageCircleHead == null || textHostMessage == null) {
            return;
        }
        rootHostMessageText.setVisibility(View.VISIBLE);

        // Edge & Circle Head
        Views.setVisibility(frameHostMessageEdgeHead, !isCircle);
        Views.setVisibility(frameHostMessageCircleHead, isCircle);

        textHostMessage.setMovementMethod(CustomMovementMethod.getInstance()); // allow link
        textHostMessage.setText(charSequence);
        // The color is set on every call, so a recycled view does not keep an earlier color, such
        // as the deleted-message one.
        textHostMessage.setTextColor(textColor);

    }
}
