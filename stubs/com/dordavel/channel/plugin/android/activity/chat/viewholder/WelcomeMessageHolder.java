/*
 * Stand-in for the in-app chat SDK's welcome row holder (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.model.WelcomeMessageItem;
import com.dordavel.channel.plugin.android.util.ParseUtils;

public class WelcomeMessageHolder extends TextRowHolder {
    public WelcomeMessageHolder(ViewGroup parent) {
        super(parent, R.layout.ch_plugin_item_welcome);
    }

    public static WelcomeMessageHolder newInstance(ViewGroup parent) {
        return new WelcomeMessageHolder(parent);
    }

    public void bind(WelcomeMessageItem item) {
        text.setText(ParseUtils.parseMessage(item.getText()));
    }
}
