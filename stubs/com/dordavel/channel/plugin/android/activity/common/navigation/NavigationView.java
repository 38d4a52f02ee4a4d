/*
 * Stand-in for the in-app chat SDK's top bar (outside code that can't be had here): holds the
 * headers given in XML, in the plugin's colour, and action buttons added at its end.
 */
package com.dordavel.channel.plugin.android.activity.common.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;

import com.dordavel.channel.plugin.android.selector2.StyleSelector;
import com.dordavel.channel.plugin.android.view.button.MaskImageButton;

public class NavigationView extends LinearLayout {
    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(StyleSelector.getBackColor());
    }

    public void addAction(@DrawableRes int icon, OnClickListener listener) {
        MaskImageButton button = new MaskImageButton(getContext(), null);
        button.setImageResource(icon);
        button.setColor(StyleSelector.getTextColor());
        button.setBackground(null);
        button.setOnClickListener(listener);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
