/*
 * Stand-in for the in-app chat SDK's popup content (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.model.etc;

import android.text.SpannableStringBuilder;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;

public interface PopupItem {
    @Nullable
    ProfileEntity getProfile();

    long getCreatedAt();

    SpannableStringBuilder getFormattedSpanMessage();
}
