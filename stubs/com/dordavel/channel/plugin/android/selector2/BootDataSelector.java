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
import com.dordavel.channel.plugin.android.store2.binder.Binder2;

import rx.functions.Action3;

public class BootDataSelector {
    public static Binder bindBootData(Action3<Plugin, Channel, Long> action) {
        return new Binder2<>(PluginStore.get().pluginState, ChannelStore.get().channelState)
                .bind((plugin, bootedChannel) -> {
                    // Boot data exists only while the SDK is booted: a shutdown empties the stores.
                    if (plugin != null && bootedChannel != null) {
                        action.call(plugin, bootedChannel, bootedChannel.getExpectedResponseDelay());
                    }
                });
    }
}
