/*
 * Stand-in for the in-app chat SDK's view sizing helper (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util.draw;

import android.view.View;
import android.view.ViewGroup;

public class Resizer {
    public static void size(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
