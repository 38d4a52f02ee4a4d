/*
 * Stand-in for the in-app chat SDK's date divider holder (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.ViewGroup;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat.model.DateItem;
import com.dordavel.channel.plugin.android.util.TimeUtils;

public class DateDividerHolder extends TextRowHolder {
    public DateDividerHolder(ViewGroup parent) {
        super(parent, R.layout.ch_plugin_item_date);
    }

    public static DateDividerHolder newInstance(ViewGroup parent) {
        return new DateDividerHolder(parent);
    }

    public void bind(DateItem item) {
        text.setText(TimeUtils.getDate(item.getCreatedAt()));
    }
}
