/*
 * Stand-in for the in-app chat SDK's typing row holder (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.model.TypingItem;
import com.dordavel.channel.plugin.android.util.ResUtils;

public class TypingHolder extends TextRowHolder {
    public TypingHolder(ViewGroup parent) {
        super(parent, R.layout.ch_plugin_item_typing);
    }

    public static TypingHolder newInstance(ViewGroup parent) {
        return new TypingHolder(parent);
    }

    public void bind(TypingItem item) {
        text.setVisibility(item.getTypings().isEmpty() ? View.GONE : View.VISIBLE);
        if (!item.getTypings().isEmpty()) {
            text.setText(String.format(ResUtils.getString("ch.chat.typing"), item.getTypings().get(0).getPerson().getName()));
        }
    }
}
