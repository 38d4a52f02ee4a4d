/*
 * Stand-in for the in-app chat SDK's chat store (outside code that can't be had here): the chat
 * the open chat screen shows.
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.store2.state.BaseState;

public class ChatStore extends Store2 {
    public final BaseState<UserChat> userChatState = new BaseState<>();

    public static ChatStore get() {
        return getInstance(ChatStore.class);
    }

    @Override
    public void reset() {
        userChatState.clear();
    }
}
