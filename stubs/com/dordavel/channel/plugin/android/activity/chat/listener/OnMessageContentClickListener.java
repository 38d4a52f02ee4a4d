/*
 * Stand-in for the in-app chat SDK's listener for taps inside messages (outside code that can't
 * be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.model.SendingMessageItem;
import com.dordavel.channel.plugin.android.model.ActionButton;
import com.dordavel.channel.plugin.android.model.entity.Previewable;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;

public interface OnMessageContentClickListener {
    void onFileClick(File file);

    void onImageClick(File file);

    void onLocalImageClick(@Nullable Previewable urlWrapper);

    void onRedirectContentsClick(@Nullable String link);

    void onWebPageClick(@Nullable String link);

    void onResendButtonClick(SendingMessageItem messageItem);

    void onTranslationButtonClick(@NonNull Message message);

    void onActionClick(@NonNull String messageId, @NonNull ActionButton actionButton);
}
