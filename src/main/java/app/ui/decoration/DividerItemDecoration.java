/*
 * Draws a divider drawable between the children of a RecyclerView laid out as a linear list.
 * getItemOffsets reserves space after every item, below it when vertical and to its right when
 * horizontal, sized by the drawable's intrinsic height or width. onDraw then paints the drawable
 * into that gap for each attached child. The constructor resolves the drawable once, falling back
 * to the theme's listDivider, and rejects any orientation other than the two LinearLayoutManager
 * values. The public skipLast flag only affects drawing: offsets are still reserved for every
 * item.
 */
package app.ui.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public static final int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
    public static final int VERTICAL = LinearLayoutManager.VERTICAL;

    public Drawable divider;
    public int orientation;
    public boolean skipLast;

    /**
     * Uses the drawable res_id, or the theme's list divider if that drawable is null.
     */
    public DividerItemDecoration(Context context, int orientation, int res_id) {
        super();

        Drawable divider = ResourcesCompat.getDrawable(context.getResources(), res_id, null);
        if (divider == null) {
            // The attributes are read from the context's theme, and index 0 matches the single
            // entry in ATTRS; the TypedArray has to be recycled once the drawable is taken from
            // it.
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }
        this.divider = divider;
        this.skipLast = false;

        // The orientation is checked only after the drawable is resolved, so a bad value throws
        // after the resource lookups have already run.
        if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (orientation == VERTICAL) {
            // Drawable.getIntrinsicHeight returns -1 when the drawable has no intrinsic size, so
            // only drawables with a real height give a usable gap here.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (orientation == VERTICAL) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            // skipLast drops the last attached child, not the last adapter item: with 5 children
            // on screen, dividers go under the first 4. With no children and skipLast set, the
            // count is -1 and the loop does not run.
            final int childCount = parent.getChildCount() + (skipLast ? -1 : 0);

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts just past the child's bottom margin, so it fills exactly the
                // gap that getItemOffsets reserved.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();
            final int childCount = parent.getChildCount() + (skipLast ? -1 : 0);

            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // This mirrors the vertical case: the divider sits right of the child's right
                // margin and spans the parent's height inside its padding.
                final int left = child.getRight() + params.rightMargin;
                final int right = left + divider.getIntrinsicWidth();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
