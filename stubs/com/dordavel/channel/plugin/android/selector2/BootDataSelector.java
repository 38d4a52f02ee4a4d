/*
 * Stand-in for the in-app chat SDK's boot data selector (outside code that can't be had here):
 * plugin, channel and the channel's expected response delay.
 */
package com.dordavel.channel.plugin.android.selector2;

import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store2.ChannelStore;
import com.dordavel.channel.plugin.android.store2.PluginStore;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.dordavel.channel.plugin.android.store2.binder.Binder3;
import com.dordavel.channel.plugin.android.store2.state.BaseState;

import rx.functions.Action3;

public class BootDataSelector {
    public static Binder bindBootData(Action3<Plugin, Channel, Long> action) {
        BaseState<Long> responseDelay = new BaseState<>();
        Channel channel = ChannelStore.get().channelState.get();
        responseDelay.set(channel != null ? channel.getExpectedResponseDelay() : null);
        return new Binder3<>(PluginStore.get().pluginState, ChannelStore.get().channelState, responseDelay)
                .bind((plugin, bootedChannel, delay) -> {
                    // Boot data exists only while the SDK is booted: a shutdown empties the stores.
                    if (plugin != null && bootedChannel != null) {
                        action.call(plugin, bootedChannel, delay);
                    }
                });
    }
}
