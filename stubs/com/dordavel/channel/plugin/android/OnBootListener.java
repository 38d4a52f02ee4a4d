/*
 * Stand-in for the in-app chat SDK's boot callback (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android;

import androidx.annotation.Nullable;

public interface OnBootListener {
    void onCompletion(ChannelPluginCompletionStatus status, @Nullable Guest guest);
}
