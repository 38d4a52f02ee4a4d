/*
 * Stand-in for the in-app chat SDK's person with an avatar (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.model.entity;

import androidx.annotation.Nullable;

public interface ProfileEntity {
    @Nullable
    String getAvatarUrl();

    String getName();
}
