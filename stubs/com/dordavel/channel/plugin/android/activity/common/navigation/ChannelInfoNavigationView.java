/*
 * Stand-in for the in-app chat SDK's chat header with the channel's name (outside code that can't
 * be had here).
 */
package com.dordavel.channel.plugin.android.activity.common.navigation;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.selector2.StyleSelector;
import com.dordavel.channel.plugin.android.store2.ChannelStore;

public class ChannelInfoNavigationView extends AppCompatTextView {
    public ChannelInfoNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Channel channel = ChannelStore.get().channelState.get();
        setText(channel != null ? channel.getName() : null);
        setTextColor(StyleSelector.getTextColor());
    }
}
