/*
 * Slides a footer out of view on downward nested scrolls and back in on upward ones.
 * onNestedPreScroll sums dy in scrollOffset, zeroing the sum and cancelling any running animation
 * when the direction flips. It then calls hide once the sum passes the view's height, or show once
 * the sum drops below zero. The hiding and showing flags stop a running animation from being
 * restarted, and each animation's cancel callback starts the opposite one unless that one is
 * already running.
 */
package kr.co.priratra.neivee.ui.behavior;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class QuickReturnFooterBehavior extends CoordinatorLayout.Behavior<View> {
    public final static Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Positive while dy values have been positive since the last reversal, negative while they
     * have been negative.
     */
    public int scrollOffset;
    public boolean showing;
    public boolean hiding;

    public QuickReturnFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void hide(final View view) {
        hiding = true;

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) view.getLayoutParams();
        int bottomMargin = layoutParams.bottomMargin;

        // Moves down by height plus bottom margin so the margin is cleared too, e.g. 56 + 16 = 72
        // pixels.
        ViewPropertyAnimator animator = view.animate().translationY(view.getHeight() + bottomMargin).setInterpolator(INTERPOLATOR).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hiding = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hiding = false;
                // Reached when onNestedPreScroll cancels a hide on reversal, so the footer comes
                // back.
                if (!showing) show(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    public final void show(final View view) {
        showing = true;

        ViewPropertyAnimator animator = view.animate().translationY(0).setInterpolator(INTERPOLATOR).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                showing = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                showing = false;
                // Mirror case: a show cancelled on reversal turns into a hide.
                if (!hiding) hide(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Any purely vertical nested scroll is accepted, so the pre-scroll callbacks below arrive.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {

        // Reset the accumulated offset when the scroll direction changes
        if ((dy > 0 && scrollOffset < 0) || (dy < 0 && scrollOffset > 0)) {
            // Cancelling fires the running animation's onAnimationCancel, which may start the
            // opposite animation before the offset is reset.
            child.animate().cancel();
            scrollOffset = 0;
        }

        scrollOffset += dy;

        // Example: a 100-pixel footer with pre-scrolls of 60 then 50 reaches 110 and hides; a
        // later dy of -5 resets the sum to 0, then to -5, and the footer shows.
        if (scrollOffset > child.getHeight() && !hiding) {
            hide(child);
        } else if (scrollOffset < 0 && !showing) {
            show(child);
        }
    }

}
