/*
 * Stand-in for the in-app chat SDK's push bot popup listener (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.push_bot;

public interface OnPushBotClickListener {
    void onPushBotClick(String id);

    void onPushBotContentsClick(String id, String url);
}
