/*
 * Stand-in for the in-app chat SDK's "new messages" divider holder (outside code that can't be
 * had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.R;

public class NewMessageHolder extends TextRowHolder {
    public NewMessageHolder(ViewGroup parent) {
        super(parent, R.layout.ch_plugin_item_new_message);
    }

    public static NewMessageHolder newInstance(ViewGroup parent) {
        return new NewMessageHolder(parent);
    }
}
