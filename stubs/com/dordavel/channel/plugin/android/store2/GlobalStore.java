/*
 * Stand-in for the in-app chat SDK's global store (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.activity.chat3.ChatActivity;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.store2.state.BaseState;

public class GlobalStore extends Store2 {
    public final BaseState<ChatActivity> activeChatActivity = new BaseState<>();

    public static GlobalStore get() {
        return getInstance(GlobalStore.class);
    }

    @Override
    public void reset() {
        activeChatActivity.clear();
    }
}
