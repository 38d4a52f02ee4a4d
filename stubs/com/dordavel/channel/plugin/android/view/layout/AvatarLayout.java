/*
 * Stand-in for the in-app chat SDK's round avatar (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dordavel.channel.plugin.android.R;

public class AvatarLayout extends ProfileLayout {
    public AvatarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, LayoutInflater.from(context).inflate(R.layout.ch_plugin_layout_avatar, this, true), attrs);
    }
}
