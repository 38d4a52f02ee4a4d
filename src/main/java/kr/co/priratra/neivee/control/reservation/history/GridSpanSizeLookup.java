/*
 * Gives the header of the fragment's user grid the full span count and every other row one cell.
 * The span count is fixed per instance, so a new lookup is needed whenever it changes.
 */
package kr.co.priratra.neivee.control.reservation.history;

import androidx.recyclerview.widget.GridLayoutManager;

public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final DefectsFragment fragment;
    public final int spanCount;

    public GridSpanSizeLookup(DefectsFragment fragment, int spanCount) {
        super();
        this.fragment = fragment;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return fragment.userAdapter.getItemViewType(position) == DefectViewsAdapter.VIEW_TYPE_HEADER ? spanCount : 1;
    }
}
