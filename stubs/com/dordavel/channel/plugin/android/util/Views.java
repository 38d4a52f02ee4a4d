/*
 * Stand-in for the in-app chat SDK's view helpers (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import android.view.View;

public class Views {
    public static void setVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
