/*
 * Inflates the save-push-bot view into this frame and exposes its inner button layout, whose
 * clicks callers set through setClickListener; every constructor runs init, so both fields are set
 * once construction ends.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.util.Initializer;

public class PushBotSaveButton extends FrameLayout {
    public View root;
    public LinearLayout layoutPushBotSaveButton;

    @Initializer
    public PushBotSaveButton(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PushBotSaveButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PushBotSaveButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With a non-null parent, inflate attaches the layout and returns that parent, so root is
        // this view itself and findViewById searches the inflated children.
        root = LayoutInflater.from(context).inflate(R.layout.ch_plugin_view_save_push_bot, this);
        layoutPushBotSaveButton = (LinearLayout) root.findViewById(R.id.ch_layout_save_push_bot_button);
    }

    public void setClickListener(OnClickListener onClickListener) {
        // Only the inner LinearLayout receives the listener; taps on the surrounding frame outside
        // it are not delivered here.
        layoutPushBotSaveButton.setOnClickListener(onClickListener);
    }
}
