/*
 * Stand-in for the in-app chat SDK's message input (outside code that can't be had here): text
 * field, send and attach buttons; the text left unsent in a chat is kept while the app runs.
 */
package com.dordavel.channel.plugin.android.activity.chat3.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.chat3.listener.MessageActionListener;

import java.util.HashMap;
import java.util.Map;

public class ChatInputView extends LinearLayout {
    private static final Map<String, String> drafts = new HashMap<>();

    private final EditText editText;
    @Nullable private MessageActionListener listener;
    @Nullable private String chatId;

    public ChatInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_chat_input, this, true);
        editText = findViewById(R.id.ch_edit_chat_input);
        findViewById(R.id.ch_button_chat_input_send).setOnClickListener(v -> {
            String text = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(text) && listener != null) {
                editText.setText(null);
                listener.onSendClick(text);
            }
        });
        findViewById(R.id.ch_button_chat_input_attach).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAttachmentButtonClick();
            }
        });
    }

    public void setMessageActionListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /** Shows the text left unsent in this chat before; the onDetachedFromWindow below keeps it. */
    public void initUserChat(String chatId) {
        if (!chatId.equals(this.chatId)) {
            this.chatId = chatId;
            String draft = drafts.remove(chatId);
            if (draft != null) {
                editText.setText(draft);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (chatId != null) {
            drafts.put(chatId, editText.getText().toString());
        }
    }

    public void setFocus() {
        editText.requestFocus();
    }

    public void setInputDim(boolean on) {
        setAlpha(on ? 0.5f : 1f);
    }

    public EditText getEditText() {
        return editText;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        findViewById(R.id.ch_button_chat_input_send).setEnabled(enabled);
        findViewById(R.id.ch_button_chat_input_attach).setEnabled(enabled);
    }
}
