/*
 * Stand-in for the in-app chat SDK's text view that shows a text by its SDK key (outside code that
 * can't be had here).
 */
package com.dordavel.channel.plugin.android.view.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavel.channel.plugin.android.util.ResUtils;

public class CHTextView extends AppCompatTextView {
    public CHTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextKey(String key) {
        setText(ResUtils.getString(key));
    }
}
