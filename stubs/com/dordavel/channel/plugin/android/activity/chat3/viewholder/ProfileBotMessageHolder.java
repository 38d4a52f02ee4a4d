/*
 * Stand-in for the in-app chat SDK's profile bot form holder (outside code that can't be had
 * here): a field for the value asked for, a country code picker and a send button.
 */
package com.dordavel.channel.plugin.android.activity.chat3.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat3.listener.OnProfileUpdateRequestListener;
import com.dordavel.channel.plugin.android.activity.chat3.model.ProfileBotMessageItem;

public class ProfileBotMessageHolder extends RecyclerView.ViewHolder {
    @Nullable private final OnProfileUpdateRequestListener listener;
    @Nullable private ProfileBotMessageItem item;

    public ProfileBotMessageHolder(View view, @Nullable OnProfileUpdateRequestListener listener) {
        super(view);
        this.listener = listener;
        EditText edit = view.findViewById(R.id.ch_edit_profile_bot);
        view.findViewById(R.id.ch_button_profile_bot_country).setOnClickListener(v -> {
            if (listener != null && item != null) {
                listener.onCountrySelectorClick(item);
            }
        });
        view.findViewById(R.id.ch_button_profile_bot_send).setOnClickListener(v -> {
            if (listener != null && item != null) {
                item.setValue(edit.getText().toString());
                listener.onProfileRequest(item);
                listener.onProfileUpdateComplete();
            }
        });
    }

    public static ProfileBotMessageHolder newInstance(ViewGroup parent, @Nullable OnProfileUpdateRequestListener listener) {
        return new ProfileBotMessageHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ch_plugin_item_profile_bot, parent, false), listener);
    }

    public void bind(ProfileBotMessageItem item) {
        this.item = item;
        ((TextView) itemView.findViewById(R.id.ch_text_profile_bot_key)).setText(item.getKey());
        ((EditText) itemView.findViewById(R.id.ch_edit_profile_bot)).setText(item.getValue());
        Button country = itemView.findViewById(R.id.ch_button_profile_bot_country);
        country.setText(item.getCountryCode() != null ? "+" + item.getCountryCode() : "+");
    }
}
