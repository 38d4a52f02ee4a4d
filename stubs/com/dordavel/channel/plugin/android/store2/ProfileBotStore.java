/*
 * Stand-in for the in-app chat SDK's profile bot store (outside code that can't be had here). The
 * values typed into a profile bot form stay in its row, so there is nothing to keep here.
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.store2.base.Store2;

public class ProfileBotStore extends Store2 {
    public static ProfileBotStore get() {
        return getInstance(ProfileBotStore.class);
    }

    @Override
    public void reset() {
    }
}
