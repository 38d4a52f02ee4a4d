/*
 * Stand-in for the in-app chat SDK's chat row holder base (outside code that can't be had here):
 * each bind starts from reset views, as rows are recycled.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.model.rest.Message;

public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {
    public Context context;

    public BaseMessageHolder(View view, MessageType messageType) {
        super(view);
        context = view.getContext();
    }

    public void bind(@Nullable Message message, MessageType messageType, boolean circleHead) {
        resetViews();
    }

    public abstract void resetViews();
}
