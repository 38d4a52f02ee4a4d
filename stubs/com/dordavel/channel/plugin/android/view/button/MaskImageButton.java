/*
 * Stand-in for the in-app chat SDK's tinted icon button (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.view.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class MaskImageButton extends AppCompatImageButton {
    public MaskImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setColorFilter(color);
    }
}
