/*
 * Stand-in for the in-app chat SDK's "start a new chat" button (outside code that can't be had
 * here).
 */
package com.dordavel.channel.plugin.android.view.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ChatStartButton extends AppCompatButton {
    public ChatStartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
