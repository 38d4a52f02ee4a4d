/*
 * Stand-in for the in-app chat SDK's log row holder (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.model.LogMessageItem;

public class LogMessageHolder extends TextRowHolder {
    public LogMessageHolder(ViewGroup parent) {
        super(parent, R.layout.ch_plugin_item_log);
    }

    public static LogMessageHolder newInstance(ViewGroup parent) {
        return new LogMessageHolder(parent);
    }

    public void bind(LogMessageItem item) {
        text.setText(item.getMessage().getLog());
    }
}
