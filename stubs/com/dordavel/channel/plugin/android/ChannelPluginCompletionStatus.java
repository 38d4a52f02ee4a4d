/*
 * Stand-in for the in-app chat SDK's boot result (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android;

public enum ChannelPluginCompletionStatus {
    SUCCESS, NOT_INITIALIZED, REQUIRE_PLUGIN_KEY
}
