/*
 * Stand-in for the in-app chat SDK's chat header with the manager who answers (outside code that
 * can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat3.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.selector2.StyleSelector;
import com.dordavel.channel.plugin.android.store2.ChatStore;
import com.dordavel.channel.plugin.android.store2.ManagerStore;
import com.dordavel.channel.plugin.android.view.layout.AvatarLayout;

public class HostHeaderView extends LinearLayout {
    public HostHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_host_header, this, true);
    }

    public void attachUserChat(String chatId) {
        UserChat chat = ChatStore.get().userChatState.get();
        if (chat == null || !chat.getId().equals(chatId)) {
            return;
        }
        Manager manager = ManagerStore.find(chat.getHostId());
        if (manager != null) {
            ((AvatarLayout) findViewById(R.id.ch_avatar_host_header)).set(manager);
            TextView name = findViewById(R.id.ch_text_host_header_name);
            name.setText(manager.getName());
            name.setTextColor(StyleSelector.getTextColor());
        }
    }
}
