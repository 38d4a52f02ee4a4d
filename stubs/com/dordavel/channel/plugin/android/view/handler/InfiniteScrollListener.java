/*
 * Stand-in for the in-app chat SDK's list scroll listener (outside code that can't be had here):
 * near the top it asks for older items; it tells whether the list rests at its bottom.
 */
package com.dordavel.channel.plugin.android.view.handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private final int threshold;
    private final RecyclerView recyclerView;

    public InfiniteScrollListener(LinearLayoutManager layoutManager, int threshold, RecyclerView recyclerView) {
        this.layoutManager = layoutManager;
        this.threshold = threshold;
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        if (dy < 0 && layoutManager.findFirstVisibleItemPosition() <= threshold) {
            refresh();
        }
        if (!recyclerView.canScrollVertically(1)) {
            scrollAttachedToBottom();
        } else {
            scrolledInList();
        }
    }

    public abstract void refresh();

    public abstract void scrollAttachedToBottom();

    public abstract void scrolledInList();
}
