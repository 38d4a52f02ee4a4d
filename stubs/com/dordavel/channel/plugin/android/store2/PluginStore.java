/*
 * Stand-in for the in-app chat SDK's plugin store (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.store2;

import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.store2.state.BaseState;

public class PluginStore extends Store2 {
    public final BaseState<Plugin> pluginState = new BaseState<>();

    public static PluginStore get() {
        return getInstance(PluginStore.class);
    }

    @Override
    public void reset() {
        pluginState.clear();
    }
}
