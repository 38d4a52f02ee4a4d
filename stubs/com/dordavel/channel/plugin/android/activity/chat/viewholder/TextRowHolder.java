/*
 * Stand-in for the in-app chat SDK's holders of one-line rows (outside code that can't be had
 * here): the base of the date, typing, welcome, log and "new messages" rows.
 */
package com.dordavel.channel.plugin.android.activity.chat.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class TextRowHolder extends RecyclerView.ViewHolder {
    public final TextView text;

    public TextRowHolder(ViewGroup parent, @LayoutRes int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        text = (TextView) itemView;
    }
}
