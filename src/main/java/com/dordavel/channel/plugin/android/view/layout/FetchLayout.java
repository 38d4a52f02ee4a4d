/*
 * Wraps content in a frame that switches among a loading view, the content container and an error
 * view with a refresh action. The inflated fetch layout supplies those three views, and the
 * addView override reroutes every other child into the container, including children declared
 * inside this layout in XML. Callers pick what is visible through setFetchState, and subclasses
 * react to the error view's refresh by overriding onRefreshClick.
 */
package com.dordavel.channel.plugin.android.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.R;
import com.dordavel.channel.plugin.android.activity.common.error.ErrorRefreshView;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.util.Views;

public class FetchLayout extends FrameLayout {
    public ViewGroup container;
    public View loader;
    public ErrorRefreshView errorView;

    public FetchLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FetchLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FetchLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with attachToRoot true goes back through addView below, where the layout's own
        // ids pass straight to the frame; only the loader and error view are hidden, so the
        // container starts visible.
        View view = LayoutInflater.from(context).inflate(R.layout.ch_plugin_layout_fetch, this, true);
        loader = view.findViewById(R.id.viewFetchLayoutLoader);
        container = (ViewGroup) view.findViewById(R.id.layoutFetchLayoutContainer);
        errorView = (ErrorRefreshView) view.findViewById(R.id.layoutFetchLayoutError);
        errorView.setListener(it ->onRefreshClick());

        loader.setVisibility(GONE);
        errorView.setVisibility(GONE);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child == null) return;

        // The other addView overloads of ViewGroup end in this one, so this check covers every way
        // a child is added.
        if (child.getId() == R.id.rootFetchLayout
                || child.getId() == R.id.viewFetchLayoutLoader
                || child.getId() == R.id.layoutFetchLayoutError
                || child.getId() == R.id.layoutFetchLayoutContainer) {

            super.addView(child, index, params);

        } else {
            // While container is still null, as during inflation before init has found it, a
            // foreign child is not added anywhere.
            if (container != null) container.addView(child, index, params);
        }
    }

    /**
     * Empty hook called from the error view's listener; subclasses override it to retry the fetch.
     */
    public void onRefreshClick() {}

    /**
     * Each view gets true only for its own state, so at most one of the three is asked to show; a
     * null or any other state passes false to all three.
     */
    public final void setFetchState(FetchState state) {
        Views.setVisibility(loader, state == FetchState.LOADING);
        Views.setVisibility(container, state == FetchState.COMPLETE);
        Views.setVisibility(errorView, state == FetchState.FAILED);
    }
}
