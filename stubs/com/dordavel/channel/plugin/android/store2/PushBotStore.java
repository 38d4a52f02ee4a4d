/*
 * Stand-in for the in-app chat SDK's push bot store (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.model.PushBotItem;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.store2.state.ListState;

public class PushBotStore extends Store2 {
    public final ListState<PushBotItem> pushBots = new ListState<>();

    public static PushBotStore get() {
        return getInstance(PushBotStore.class);
    }

    @Override
    public void reset() {
        pushBots.clear();
    }
}
