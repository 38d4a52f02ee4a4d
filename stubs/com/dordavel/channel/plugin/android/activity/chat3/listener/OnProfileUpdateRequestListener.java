/*
 * Stand-in for the in-app chat SDK's listener of profile bot forms (outside code that can't be had
 * here).
 */
package com.dordavel.channel.plugin.android.activity.chat3.listener;

import androidx.annotation.NonNull;

import com.dordavel.channel.plugin.android.activity.chat3.model.ProfileBotMessageItem;

public interface OnProfileUpdateRequestListener {
    void onProfileRequest(@NonNull ProfileBotMessageItem messageItem);

    void onCountrySelectorClick(ProfileBotMessageItem messageItem);

    void onProfileUpdateComplete();
}
