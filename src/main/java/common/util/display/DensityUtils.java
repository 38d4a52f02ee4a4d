package common.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

import lib.support.time.TimeZoneUtils;

/**
 * Screen measures: dp to pixels at the display's density, and the screen's size in pixels.
 */
public final class DensityUtils {
    private DensityUtils() {}

    /** dp times the density, not rounded: 2.5 dp at density 1.5 gives 3.75. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isKoreanTimeZone() {
        return TimeZoneUtils.isKoreanTimeZone();
    }
}
