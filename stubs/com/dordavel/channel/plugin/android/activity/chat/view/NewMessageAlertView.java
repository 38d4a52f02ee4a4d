/*
 * Stand-in for the in-app chat SDK's "new message" alert over the list (outside code that can't be
 * had here).
 */
package com.dordavel.channel.plugin.android.activity.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;

public class NewMessageAlertView extends LinearLayout {
    public NewMessageAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_new_message_alert, this, true);
        setVisibility(GONE);
    }

    public void setListener(Runnable listener) {
        setOnClickListener(v -> listener.run());
    }

    public void show(@Nullable ProfileEntity profileEntity) {
        ((AvatarLayout) findViewById(R.id.ch_avatar_new_message_alert)).set(profileEntity);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
