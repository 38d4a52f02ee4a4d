/*
 * Adjusts how an AppBarLayout handles nested flings in a CoordinatorLayout. onNestedPreScroll
 * records whether the latest vertical delta was positive. onNestedFling uses that record to flip a
 * fling velocity of the opposite sign. For upward flings from a RecyclerView, it then sets the
 * consumed flag from the first laid-out child's adapter position before handing off to the base
 * behavior.
 */
package kr.co.priratra.neivee.ui.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public class FixedFlingBehavior extends AppBarLayout.Behavior {
    /**
     * Positions 0 to 3 count as near the top; from position 4 up, an upward fling is passed on as
     * consumed.
     */
    public static final int TOP_CHILD_FLING_THRESHOLD = 3;
    public boolean scrollingDown;

    public FixedFlingBehavior() {
    }

    public FixedFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        // A dy of 0 stores false, so a downward fling that follows is flipped upward.
        scrollingDown = dy > 0;
    }

    @Override
    public boolean onNestedFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child,
                                 @NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Align the fling direction with the direction of the last pre-scroll
        if ((velocityY > 0.0F && !scrollingDown) || (velocityY < 0.0F && scrollingDown))
            velocityY *= -1.0F;

        // When flinging up, only let the app bar consume it if the list is scrolled past the first few items
        if (target instanceof RecyclerView && velocityY < 0) {
            RecyclerView recyclerView = (RecyclerView) target;
            View firstChild = recyclerView.getChildAt(0);
            int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // Example: a first child at position 5 gives true and one at position 2 gives false;
            // the incoming value is replaced either way.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

}
