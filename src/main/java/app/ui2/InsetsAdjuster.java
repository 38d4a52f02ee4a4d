package app.ui2;

import android.app.Activity;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Sets margins on a top view, a bottom view and side views so that they make room for the
 * status bar and the navigation bar, depending on the current screen rotation.<br><br>
 * <b>NOTE: Below API level 21 only the top view's {@link ViewGroup.MarginLayoutParams#topMargin} is set;
 * side margins, the bottom view and the side views are left untouched.</b>
 */
public class InsetsAdjuster {

    public Activity activity;
    public View topView;
    public View bottomView;
    public List<View> sideViews;

    public InsetsAdjuster(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns 0 when the platform has no "navigation_bar_height" dimension. The value is that
     * dimension's size in pixels, not whether a navigation bar is actually on screen.
     */
    public final int getNavigationBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) result = activity.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Returns 0 when the platform has no "status_bar_height" dimension. Otherwise it returns its
     * size in pixels.
     */
    public final int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) result = activity.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * Applies the status bar and navigation bar heights as margins for the current screen rotation.
     */
    public void applyMargins() {
        int topMargin = 0;
        int bottomMargin = 0;
        int leftMargin = 0;
        int rightMargin = 0;
        // Only the four Surface.ROTATION_* values set margins. Any other value leaves every margin
        // at 0.
        int screenRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (screenRotation) {
            case Surface.ROTATION_0: {
                topMargin = getStatusBarHeight();
                bottomMargin = getNavigationBarHeight();
                break;
            }
            case Surface.ROTATION_180:
                // No margins are applied
                break;
            // In landscape the navigation bar height is put on both sides, so the content stays
            // centred whichever side the bar is on.
            case Surface.ROTATION_90: {
                topMargin = getStatusBarHeight();
                leftMargin = getNavigationBarHeight();
                rightMargin = leftMargin;
                break;
            }

            case Surface.ROTATION_270: {
                topMargin = getStatusBarHeight();
                leftMargin = getNavigationBarHeight();
                rightMargin = leftMargin;
                break;
            }
        }
        // Below API 21 only the top view's top margin is changed.
        boolean adjustSideMargins = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        if (topView != null) {
            // Each adjusted view must have MarginLayoutParams, or the cast throws
            // ClassCastException. setLayoutParams then requests a new layout with the changed
            // margins.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
            p.topMargin = topMargin;
            if (adjustSideMargins) {
                p.leftMargin = leftMargin;
                p.rightMargin = rightMargin;
            }
            topView.setLayoutParams(p);
        }

        if (adjustSideMargins) {
            if (bottomView != null) {
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
                p.leftMargin = leftMargin;
                p.rightMargin = rightMargin;
                p.bottomMargin = bottomMargin;
                bottomView.setLayoutParams(p);
            }
            if (sideViews != null) {
                ViewGroup.MarginLayoutParams p = null;
                // Every entry must be non-null and have MarginLayoutParams. An empty list changes
                // nothing.
                for (View view : sideViews) {
                    p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    p.leftMargin = leftMargin;
                    p.rightMargin = rightMargin;
                    view.setLayoutParams(p);
                }
            }
        }
    }
}
