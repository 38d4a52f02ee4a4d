package app.base.list;

import androidx.recyclerview.widget.GridLayoutManager;

import kr.co.priratra.neivee.control.base.recycler.RecyclerController;

/**
 * Configuration object to deal with the span size of the child item of the adapter
 */
public class ControllerSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final RecyclerController controller;
    public final int span;

    public ControllerSpanSizeLookup(RecyclerController controller, int span) {
        this.controller = controller;
        this.span = span;
    }

    /**
     * The span count fixed at construction is passed with every position, e.g. 2 for a two-column
     * grid, and the controller decides how many spans the item takes.
     */
    @Override
    public int getSpanSize(int position) {
        return controller.getSpanSize(position, span);
    }
}
