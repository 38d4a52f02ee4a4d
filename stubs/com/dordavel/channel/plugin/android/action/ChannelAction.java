/*
 * Stand-in for the in-app chat SDK's channel actions (outside code that can't be had here): loads
 * the channel's messenger links from the chat server stand-in into ChannelStore.
 */
package com.dordavel.channel.plugin.android.action;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.network.ChannelServer;
import com.dordavel.channel.plugin.android.store2.ChannelStore;

public class ChannelAction {
    public static void fetchMessengers() {
        ChannelStore store = ChannelStore.get();
        store.messengersFetchState.set(FetchState.LOADING);
        store.messengersState.set(ChannelServer.get().getMessengers());
        store.messengersFetchState.set(FetchState.COMPLETE);
    }
}
