/*
 * Stand-in for the in-app chat SDK's frame that clips its content to rounded corners (outside code
 * that can't be had here).
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.dordavel.channel.plugin.android.util.Utils;

public class MaskableFrameLayout extends FrameLayout {
    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Utils.dpToPx(12));
            }
        });
        setClipToOutline(true);
    }
}
