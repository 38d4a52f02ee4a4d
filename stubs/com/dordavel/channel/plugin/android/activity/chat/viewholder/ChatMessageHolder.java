/*
 * Stand-in for the in-app chat SDK's holder of a stored message (outside code that can't be had
 * here): text, a file (an image shown, other files by name), and the time under the last message
 * of a run.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.listener.OnMessageContentClickListener;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.MessageButton;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.PreviewThumb;
import com.dordavel.channel.plugin.android.util.TimeUtils;

import java.util.Collections;

public class ChatMessageHolder extends ContentMessageHolder {
    @Nullable public File file;

    public ChatMessageHolder(View view, MessageType messageType, @Nullable OnMessageContentClickListener listener) {
        super(view, messageType, listener);
    }

    public static ChatMessageHolder newInstance(ViewGroup parent, MessageType messageType,
                                                @Nullable OnMessageContentClickListener listener) {
        return new ChatMessageHolder(getItemView(parent, messageType), messageType, listener);
    }

    public void bind(ChatMessageItem item, boolean isConnected, boolean isLast) {
        Message message = item.getMessage();
        super.bind(message, item.getType(), isConnected);
        file = message.isDeleted() ? null : message.getFile();
        if (file != null && file.isImage()) {
            setImage(new PreviewThumb(file.getUrl()));
        } else if (file != null) {
            setMessageButtons(Collections.singletonList(new MessageButton(file.getName(), file.getUrl())));
        }
        if (isLast || !isConnected) {
            setInfo(TimeUtils.getTime(message.getCreatedAt()));
        }
    }

    @Override
    public void onImageClick() {
        if (onMessageContentClickListener != null) {
            onMessageContentClickListener.onImageClick(file);
        }
    }
}
