/*
 * Stand-in for the in-app chat SDK's style selector (outside code that can't be had here): the
 * plugin's colours for the guest's bubbles, the SDK's accent colours before boot.
 */
package com.dordavel.channel.plugin.android.selector2;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.store2.PluginStore;
import com.dordavel.channel.plugin.android.util.ResUtils;

public class StyleSelector {
    public static int getBackColor() {
        Plugin plugin = PluginStore.get().pluginState.get();
        return plugin != null ? plugin.getBackgroundColor() : ResUtils.getColor(R.color.ch_cobalt);
    }

    public static int getTextColor() {
        Plugin plugin = PluginStore.get().pluginState.get();
        return plugin != null ? plugin.getTextColor() : ResUtils.getColor(R.color.ch_white);
    }
}
