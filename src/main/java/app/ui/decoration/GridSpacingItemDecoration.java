package app.ui.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public int edgeSpacing;
    public boolean hasHeader, skipLastRow;

    public GridSpacingItemDecoration(int spacing) {
        this.spacing = spacing;
        this.edgeSpacing = spacing;
        this.skipLastRow = false;
        this.hasHeader = false;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Layout managers other than GridLayoutManager leave every offset at zero.
        if (layoutManager instanceof GridLayoutManager) {
            final int totalItems = state.getItemCount();
            final GridLayoutManager manager = (GridLayoutManager) layoutManager;
            final int spanCount = manager.getSpanCount();
            final int position = layoutManager.getPosition(view);

            // With hasHeader, position 0 gets only a bottom gap of edgeSpacing, whatever its span.
            if (hasHeader && totalItems >= 1 && position == 0) {
                outRect.set(0, 0, 0, edgeSpacing);
                return;
            }

            final int spanSize = manager.getSpanSizeLookup().getSpanSize(position);
            final int itemClass = spanCount / spanSize;  // 1 컬럼, 2 컬럼, 3 컬럼 여부 판단

            // 좌측 간격
            final int leftSpace = ((itemClass > 1) ? spacing / 2 : 0);
            // 하단 간격
            final GridLayoutManager.SpanSizeLookup lookup = manager.getSpanSizeLookup();
            final boolean isLastRow = skipLastRow && lookup.getSpanGroupIndex(position, spanCount) == lookup.getSpanGroupIndex(totalItems - 1, spanCount);
            // An item is in the last row when it shares the row of the final item; 9 items in two
            // columns make position 8 alone the last row, 10 items make positions 8 and 9.
            final int bottomSpace = skipLastRow ? (isLastRow ? 0 : edgeSpacing) : edgeSpacing;

            // Items at a position divisible by spanSize put their half gap on the right, others on
            // the left; spanSize 1 sends every item right.
            if (position % spanSize == 0) {
                outRect.set(0, 0, leftSpace, bottomSpace); // 1컬럼일때 leftSpace == 0
            } else {
                outRect.set(leftSpace, 0, 0, bottomSpace); // 1컬럼일때 leftSpace == 0
            }
        }
    }
}
