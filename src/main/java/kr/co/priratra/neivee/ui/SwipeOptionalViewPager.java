/*
 * ViewPager whose touch paging stays off until setEnableSwipe(true). While swipeEnabled is false,
 * both touch hooks return false, so the pager neither intercepts nor consumes gestures and
 * children receive them.
 */
package kr.co.priratra.neivee.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeOptionalViewPager extends ViewPager {
    public boolean swipeEnabled = false; // 왼쪽/오른쪽 스와이프 여부..

    public SwipeOptionalViewPager(Context context) {
        super(context);
    }

    public SwipeOptionalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits, so while disabled the superclass never sees the event at all.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setEnableSwipe(boolean enable) {
        swipeEnabled = enable;
    }
}
