/*
 * Adds a fixed gap after each RecyclerView item: on its bottom for ORIENTATION_VERTICAL, and on
 * its right for ORIENTATION_HORIZONTAL or any other value. When includeEdge is false, the item
 * whose adapter position is the last one gets no gap, so spacing appears only between items. The
 * two-argument constructor defaults includeEdge to true.
 */
package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    public final int orientation;
    public boolean includeEdge;
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public SpacingItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
        this.includeEdge = true;
    }

    public SpacingItemDecoration(int spacing, int orientation, boolean includeEdge) {
        this.spacing = spacing;
        this.orientation = orientation;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        switch (orientation) {
            case ORIENTATION_VERTICAL: {
                if (includeEdge) {
                    outRect.bottom = spacing;
                } else {
                    // With 5 items, position 4 equals getItemCount() - 1 and gets no bottom gap,
                    // while positions 0 to 3 get spacing. With no adapter, no item gets a gap. A
                    // view without an adapter position (-1) still gets the gap unless the count is
                    // 0.
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null && recyclerView.getChildAdapterPosition(view) != adapter.getItemCount() - 1)
                        outRect.bottom = spacing;
                }
                break;
            }
            case ORIENTATION_HORIZONTAL:
            // Unknown orientation values share this branch, so anything but 0 is treated as
            // horizontal.
            default: {
                if (includeEdge) {
                    outRect.right = spacing;
                } else {
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null && recyclerView.getChildAdapterPosition(view) != adapter.getItemCount() - 1)
                        outRect.right = spacing;
                }
                break;
            }
        }
    }
}
