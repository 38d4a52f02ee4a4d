/*
 * Stand-in for the in-app chat SDK's channel selector (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.selector2;

import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Messengers;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store2.ChannelStore;
import com.dordavel.channel.plugin.android.store2.PluginStore;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.dordavel.channel.plugin.android.store2.binder.Binder4;

import rx.functions.Action4;

public class ChannelSelector {
    public static Binder bindIntegrations(Action4<FetchState, Channel, Plugin, Messengers> action) {
        ChannelStore store = ChannelStore.get();
        return new Binder4<>(store.messengersFetchState, store.channelState, PluginStore.get().pluginState,
                store.messengersState).bind(action);
    }
}
