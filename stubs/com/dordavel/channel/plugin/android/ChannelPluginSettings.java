/*
 * Stand-in for the in-app chat SDK's boot settings (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android;

import androidx.annotation.Nullable;

public class ChannelPluginSettings {
    private final String pluginKey;
    @Nullable private String userId;
    private boolean debugMode;

    public ChannelPluginSettings(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public String getPluginKey() {
        return pluginKey;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    public void setUserId(@Nullable String userId) {
        this.userId = userId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
