/*
 * Stand-in for the in-app chat SDK's lounge header listener (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.lounge.view;

public interface LoungeHeaderInteractionListener {
    void onSettingsClick();

    void onExitClick();
}
