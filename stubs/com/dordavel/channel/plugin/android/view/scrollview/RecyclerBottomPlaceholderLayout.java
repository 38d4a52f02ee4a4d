/*
 * Stand-in for the in-app chat SDK's bottom bar over a list (outside code that can't be had here):
 * the list is padded by the bar's height so its last item stays above the bar.
 */
package com.dordavel.channel.plugin.android.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerBottomPlaceholderLayout extends FrameLayout {
    private RecyclerView recyclerView;

    public RecyclerBottomPlaceholderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setClipToPadding(false);
    }

    public void setStackFromEnd(boolean stackFromEnd) {
        ((LinearLayoutManager) recyclerView.getLayoutManager()).setStackFromEnd(stackFromEnd);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (recyclerView != null) {
            recyclerView.setPadding(0, 0, 0, h);
        }
    }
}
