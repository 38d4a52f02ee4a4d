/*
 * Stand-in for the in-app chat SDK's size helpers (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;

public class Utils {
    public static float dpToPx(int dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static Point getLocalImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Point(Math.max(options.outWidth, 1), Math.max(options.outHeight, 1));
    }

    /** Scales the size to fit a chat bubble (a thumbnail when small), keeping its proportions. */
    public static Point resizeImage(Context context, Point size, boolean small) {
        float max = dpToPx(small ? 80 : 200);
        float scale = Math.min(max / size.x, max / size.y);
        return new Point(Math.round(size.x * scale), Math.round(size.y * scale));
    }
}
