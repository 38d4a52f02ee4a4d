/*
 * RecyclerController that loads data page by page. Subclasses supply fetchPage and parseResponse;
 * loadPage subscribes on the io scheduler and handles one response on the main thread. That
 * response's paging is merged into the shared Paging object and its filtered items are appended. A
 * scroll listener calls loadNextPage once the last item is visible, and a loading footer, handed
 * to an EmptyStateAdapter, is shown while more pages remain.
 */
package app.base.list;

import android.content.Context;
import android.graphics.ColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.ui.adapter.EmptyStateAdapter;
import app.buffer.ItemBuffer;

import common.util.display.DensityUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.recycler.RecyclerController;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.response.Paged;

/**
 * Recycler controller that loads its items page by page.
 */
public abstract class PagedRecyclerController<T, V> extends RecyclerController<T, V> {

    /**
     * The same object is passed to every fetchPage call; updatePaging copies into it instead of
     * replacing it, and clearItems resets it.
     */
    public Paging paging = new Paging(0, 0, true);
    /**
     * While true, scrolling does not trigger loadNextPage.
     */
    public boolean loading2 = false;

    /**
     * Non-null and not disposed means a request is in flight, which loadPage uses to drop
     * duplicate calls.
     */
    public Disposable loadSubscription;

    public PagedRecyclerController(Context context) {
        super(context);
    }

    public PagedRecyclerController(Context context, View view) {
        super(context, view);
    }

    @Override
    public void setUp() {
        super.setUp();
        setupFooter();
        mRecycler.addOnScrollListener(scrollListener);
    }

    @Override
    public void release() {
        mRecycler.removeOnScrollListener(scrollListener);
        super.release();
        // Disposing stops a pending response from reaching handleResponse after release.
        if (loadSubscription != null)
            loadSubscription.dispose();
    }

    public void handleResponse(V response) {
        Paged<T> paged = parseResponse(response);
        updatePaging(paged.paging);
        // Pages are appended without replacing earlier ones, and filterItems can drop entries
        // first.
        data.items.addAll(filterItems(paged.items));
        // success, refresh the list
        if (mRecycler.getAdapter() != null)
            mRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLoadComplete() {
        // paging is removed if items are empty
        setFooterVisible(!data.isEmpty() && paging.has_more);
        super.onLoadComplete();
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // Also resets paging, so the next loadPage starts from the reset position instead of
        // continuing.
        paging.reset();
    }

    /**
     * abstract methods that specific fetch data from each
     * child controller
     *
     * @param paging Paging information retrieved from previous call.
     * @return Response object.
     */
    public abstract io.reactivex.Observable<V> fetchPage(Paging paging);

    /**
     * Parse result object to the paged object.
     *
     * @param response Response object.
     * @return paged object for the response
     */
    public abstract Paged<T> parseResponse(V response);

    /**
     * Returns null because loading goes through load and loadPage, not through this observable.
     */
    @Override
    public io.reactivex.Observable<V> createObservable() {
        // we don't need this for our implementation.
        return null;
    }

    /**
     * Returns the list unchanged by default; PagedListController.appendItems also applies it.
     */
    public List<T> filterItems(List<T> items) {
        return items;
    }

    @Override
    public void load() {
        loadPage();
    }

    @Override
    @Deprecated
    public List<T> toItems(V response) {
        // deprecated.
        return null;
    }

    @NonNull
    @Override
    public ItemBuffer<T> createDataSource() {
        return new ItemBuffer<T>();
    }

    public void loadPage() {
        boolean requesting = loadSubscription != null && !loadSubscription.isDisposed();
        if (!requesting) {
            try {
                io.reactivex.Observable<V> observable = fetchPage(paging);
                if (observable == null)
                    throw new IllegalArgumentException();
                // take(1) completes after the first response, and the completed subscription then
                // reports disposed, which lets the next loadPage through.
                this.loadSubscription = observable
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(1)
                        .doAfterTerminate(this::onLoadComplete) // stop loading regardless
                        .subscribe(this::handleResponse, createErrorConsumer());
            } catch (IllegalArgumentException e) {
                // A null observable from fetchPage lands here, and onLoadComplete still runs so
                // the footer is updated as after a normal load.
                e.printStackTrace();
                onLoadComplete();
            }
        }
    }

    /**
     * Loads the next page if there is one
     */
    public void loadNextPage() {
        // loading is set before the request so scroll events during it don't start another page.
        if (paging.has_more && !loading) {
            loading = true;
            // The footer shows only when items already exist; on an empty list it stays hidden.
            setFooterVisible(!data.isEmpty());
            loadPage();
        } else
            setFooterVisible(false);
    }

    public void replaceItems(List<T> sourceItems) {
        // Ignored while a load is running. Otherwise it swaps in the whole list, then asks
        // refreshCallback to retry if one is set.
        if (!loading) {
            loading = true;
            data.items.clear();
            data.items.addAll(sourceItems);
            if (mRecycler.getAdapter() != null)
                mRecycler.getAdapter().notifyDataSetChanged();
            loading = false;

            if (refreshCallback != null) {
                refreshCallback.retry();
            }
        }
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!loading
                    // upwards or downwards, out of condition
                    && dy >= 0
                    // we're not loading another page with changing nextPage contents
                    && !loading2) {
                shouldLoadMore();
                // check if reached end of the list
                int lastVisible = 0;
                // lastVisible stays 0 unless the manager is a LinearLayoutManager, which includes
                // GridLayoutManager. Example: 20 items with position 19 visible gives 19 >= 19 and
                // loads; with 0 items, 0 >= -1 also loads.
                RecyclerView.LayoutManager lm = mRecycler.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    lastVisible = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int itemCount = 0;
                if (layoutManager != null)
                    itemCount = layoutManager.getItemCount();
                if (lastVisible >= itemCount - 1)
                    loadNextPage();
            }
        }
    };
    public View footerView;
    public int footerColor = DensityUtils.getScreenHeight(context);

    public void setupFooter() {
        // Inflating against mRecycler without attaching gives RecyclerView.LayoutParams, which
        // setFooterVisible casts to.
        footerView = LayoutInflater.from(context)
                .inflate(R.layout.loading_indicator_footer, mRecycler, false);
        footerView.setVisibility(View.GONE);
        // Tints the indeterminate spinner with the primary color using SRC_IN.
        ColorFilter filter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                ContextCompat.getColor(context, R.color.primary),
                BlendModeCompat.SRC_IN);
        ProgressBar progressBar = footerView.findViewById(R.id.loading_progressbar);
        progressBar.getIndeterminateDrawable().setColorFilter(filter);

        RecyclerView.Adapter adapter = mRecycler.getAdapter();
        // Only an EmptyStateAdapter receives the footer; with any other adapter it is built but
        // not handed over.
        if (adapter instanceof EmptyStateAdapter)
            ((EmptyStateAdapter) adapter).footerView = footerView;
    }

    public void updatePaging(Paging paging) {
        // A null paging keeps the current values.
        if (paging != null)
            this.paging.copyFrom(paging);
    }

    public boolean shouldLoadMore() {
        return false;
    }

    public void setFooterVisible(boolean visible) {
        if (footerView != null) {
            footerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The cast requires the footer to have been inflated with mRecycler as its parent, as
            // setupFooter does.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)
                    footerView.getLayoutParams();
            // judge its visibility for toggling the box height
            layoutParams.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 1;
            // update layout
            footerView.setLayoutParams(layoutParams);
            footerView.invalidate();
        }
    }
}
