/*
 * Stand-in for the in-app chat SDK's plugin selector (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.selector2;

import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store2.PluginStore;
import com.dordavel.channel.plugin.android.store2.binder.Binder;
import com.dordavel.channel.plugin.android.store2.binder.Binder1;

import rx.functions.Action1;

public class PluginSelector {
    public static Binder bindPlugin(Action1<Plugin> action) {
        return new Binder1<>(PluginStore.get().pluginState).bind(action);
    }
}
