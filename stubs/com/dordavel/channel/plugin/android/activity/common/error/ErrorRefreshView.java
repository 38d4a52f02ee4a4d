/*
 * Stand-in for the in-app chat SDK's "couldn't load" view with a retry button (outside code that
 * can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.common.error;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dordavel.channel.plugin.android.R;

public class ErrorRefreshView extends LinearLayout {
    public ErrorRefreshView(Context context) {
        this(context, null);
    }

    public ErrorRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_error_refresh, this, true);
    }

    public void setListener(OnClickListener listener) {
        findViewById(R.id.ch_button_error_refresh).setOnClickListener(listener);
    }
}
