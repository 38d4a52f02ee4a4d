/*
 * Shows one small icon per page of a ViewPager and keeps the icon row in step with the pager.
 * setViewPager registers this view as the pager's page change listener and rebuilds the icons from
 * the adapter, which must implement PlaceholderProvider. setCurrentItem then moves the pager and
 * the icon states and pulses the selected icon. Swipes come back through onPageSelected into
 * setCurrentItem, so direct calls and swipes share one path.
 */
package kr.co.priratra.neivee.ui.indicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.viewpager.widget.ViewPager;

import common.util.display.DensityUtils;

import app.widget.indicator.PlaceholderProvider;

import kr.co.priratra.neivee.R;

public class CircularIconViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public static final int DEFAULT_DIAMETER_DP = 8;
    public static final int DEFAULT_OFFSET_DP = 4;

    /**
     * Icon width and height in pixels. Each icon also gets iconOffset on all four sides, so with
     * the 8dp and 4dp defaults an icon takes 16dp of row width.
     */
    public int circleDiameter;
    public int iconOffset;
    /**
     * Index of the highlighted icon, kept even before a pager is attached and clamped to the page
     * count when one is.
     */
    public int currentItem;
    public ViewPager viewPager;

    public CircularIconViewPagerIndicator(Context context) {
        this(context, null);
    }

    public CircularIconViewPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularIconViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularIconViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs from the constructors right after super, so the row is horizontal and sizes are known
     * before any icons are built. Unset attributes fall back to the dp defaults passed through
     * DensityUtils.dpToPx and truncated to int.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        setOrientation(HORIZONTAL);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircularIconViewPagerIndicator, defStyle, defStyleRes);
        // Index 0: circle diameter, index 1: icon offset
        circleDiameter = typedArray.getDimensionPixelSize(0, (int) DensityUtils.dpToPx(context, DEFAULT_DIAMETER_DP));
        iconOffset = typedArray.getDimensionPixelSize(1, (int) DensityUtils.dpToPx(context, DEFAULT_OFFSET_DP));
        typedArray.recycle();
    }

    public void setViewPager(ViewPager viewPager) {
        // Re-attaching the same pager returns early, so its icons are not rebuilt and no duplicate
        // listener is added.
        if (this.viewPager == viewPager) {
            return;
        }

        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }

        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(this);

        removeAllViews();
        // The cast throws if the adapter does not implement PlaceholderProvider; a pager with no
        // adapter leaves the row empty.
        final PlaceholderProvider iconProvider = (PlaceholderProvider) this.viewPager.getAdapter();

        if (iconProvider != null) {
            int count = iconProvider.getCount();

            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());

                final LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.width = layoutParams.height = circleDiameter;
                layoutParams.setMargins(iconOffset, iconOffset, iconOffset, iconOffset);
                imageView.setImageDrawable(iconProvider.getIcon(i));
                addView(imageView, layoutParams);
            }

            // Keeps a stale index in range, e.g. currentItem 5 with 3 pages becomes 2; with no
            // pages it becomes -1 and no icon is selected.
            if (currentItem >= count) {
                currentItem = count - 1;
            }
        }

        setCurrentItem(currentItem);
        requestLayout();
    }

    public void setCurrentItem(int index) {
        if (viewPager == null) {
            return;
        }
        // The pager is moved too, so a direct call also turns the page.
        currentItem = index;
        viewPager.setCurrentItem(index);

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            // Icons before the selection are disabled and the rest stay enabled, e.g. index 2 of 4
            // disables icons 0 and 1, selects 2 and leaves 3 enabled.
            final boolean isLeftToSelection = i < index;
            child.setSelected(i == index);
            child.setEnabled(!isLeftToSelection);

            if (i == index) {
                // Pulse the selected icon: grow, then shrink back
                final View view = getChildAt(currentItem);
                // Scale is reset first so a pulse cut short by a quick page change starts again
                // from normal size.
                view.setScaleX(1f);
                view.setScaleY(1f);
                final Runnable endAction = () -> {
                    final ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
                    viewPropertyAnimatorCompat.scaleX(1f);
                    viewPropertyAnimatorCompat.scaleY(1f);
                    viewPropertyAnimatorCompat.setDuration(200);
                    viewPropertyAnimatorCompat.setInterpolator(new DecelerateInterpolator());
                    viewPropertyAnimatorCompat.start();
                };

                // Grows to 1.5 times size over 200 ms, accelerating; the end action then shrinks
                // it back to 1 over another 200 ms, decelerating.
                final ViewPropertyAnimatorCompat viewPropertyAnimatorCompat = ViewCompat.animate(view);
                viewPropertyAnimatorCompat.scaleX(1.5f);
                viewPropertyAnimatorCompat.scaleY(1.5f);
                viewPropertyAnimatorCompat.setDuration(200);
                viewPropertyAnimatorCompat.setInterpolator(new AccelerateInterpolator());
                viewPropertyAnimatorCompat.withEndAction(endAction);
                viewPropertyAnimatorCompat.start();
            }
        }
    }

    /**
     * Existing icons keep the layout params built in setViewPager; the new size is used only by
     * icons built in a later setViewPager call with a different pager.
     */
    public void setCircleDiameter(int diameter) {

        this.circleDiameter = diameter;
        requestLayout();
    }

    public void setIconOffset(int iconOffset) {
        this.iconOffset = iconOffset;
        requestLayout();
    }

    /**
     * Scroll progress is ignored; icons change only when a page is selected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
