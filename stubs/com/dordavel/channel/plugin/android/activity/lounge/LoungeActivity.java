/*
 * Stand-in for the in-app chat SDK's lounge (outside code that can't be had here): the screen
 * ChannelIO.open shows, with the channel's header, its managers and contacts, the guest's chats
 * from the chat server stand-in (the latest first) and a button that starts a new chat.
 */
package com.dordavel.channel.plugin.android.activity.lounge;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.action.ChannelAction;
import com.dordavel.channel.plugin.android.activity.base.BaseActivity2;
import com.dordavel.channel.plugin.android.activity.chat3.ChatActivity;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.activity.lounge.view.LoungeHeaderInteractionListener;
import com.dordavel.channel.plugin.android.activity.lounge.view.LoungeHeaderView;
import com.dordavel.channel.plugin.android.enumerate.ActionType;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.network.ChannelServer;
import com.dordavel.channel.plugin.android.selector2.StyleSelector;
import com.dordavel.channel.plugin.android.util.IntentUtils;
import com.dordavel.channel.plugin.android.util.ResUtils;
import com.dordavel.channel.plugin.android.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class LoungeActivity extends BaseActivity2 implements LoungeHeaderInteractionListener {
    private final List<UserChat> userChats = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ch_plugin_item_user_chat, parent, false)) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UserChat userChat = userChats.get(position);
            Message last = ChannelServer.get().getLastMessage(userChat.getId());
            TextView text = holder.itemView.findViewById(R.id.ch_text_user_chat_message);
            text.setText(last.getMessage() != null ? last.getFormattedSpanMessage()
                    : last.getFile() != null ? last.getFile().getName() : null);
            ((TextView) holder.itemView.findViewById(R.id.ch_text_user_chat_time))
                    .setText(TimeUtils.getTime(last.getCreatedAt()));
            holder.itemView.setOnClickListener(v -> openChat(userChat.getId()));
        }

        @Override
        public int getItemCount() {
            return userChats.size();
        }
    };

    @Override
    public boolean onCreate() {
        init(R.layout.ch_plugin_activity_lounge);
        LoungeHeaderView header = findViewById(R.id.ch_view_lounge_header);
        header.setLoungeHeaderInteractionListener(this);
        header.setBackgroundColor(StyleSelector.getBackColor());
        RecyclerView recyclerView = findViewById(R.id.ch_recycler_view_lounge);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.ch_button_lounge_new_chat).setOnClickListener(v -> openChat(null));
        ChannelAction.fetchMessengers();
        refresh();
        return true;
    }

    private void refresh() {
        userChats.clear();
        if (ChannelIO.getGuest() != null) {
            userChats.addAll(ChannelServer.get().getUserChats(ChannelIO.getGuest().getId()));
        }
        adapter.notifyDataSetChanged();
    }

    /** A null id starts a new chat. */
    private void openChat(@Nullable String chatId) {
        IntentUtils intent = IntentUtils.setNextActivity(this, ChatActivity.class);
        if (chatId != null) {
            intent.putExtra("chatContentType", ChatContentType.USER_CHAT.toString()).putExtra("chatContentId", chatId);
        }
        intent.startActivityForResult(1);
    }

    @Override
    public void onAction(ActionType actionType) {
        super.onAction(actionType);
        if (actionType == ActionType.CHAT_CLOSED) {
            refresh();
        }
    }

    /** A closed chat's "new chat" button comes back here with result 22. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 22) {
            openChat(null);
        }
    }

    @Override
    public void onSettingsClick() {
        boolean[] checked = {PrefSupervisor.isEnabledPushAlarm(this)};
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(new String[]{ResUtils.getString("ch.settings.push_alarm")}, checked,
                        (dialog, which, isChecked) -> PrefSupervisor.setEnabledPushAlarm(this, isChecked))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void onExitClick() {
        finish();
    }
}
