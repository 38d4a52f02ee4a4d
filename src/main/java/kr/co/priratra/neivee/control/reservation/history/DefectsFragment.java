/*
 * Shows two defect grids for a car. The first holds the current reservation's defects, loaded in
 * one request on swipe refresh into defects and shown in rv_user. The second holds defects from
 * other reservations, fetched page by page through paginator. Both grids use DefectViewsAdapter
 * with a header at position 0, so list index i sits at adapter position i + 1. Tapping a photo
 * opens the image pager. On return, the host activity calls restoreReturnState, which stores the
 * extras in pendingArgs, scrolls to the viewed item and postpones the enter transition.
 * sharedElementCallback then maps the transition onto that item and clears pendingArgs.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.SharedElementCallback;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import app.network.api.ApiClient;
import app.base.fragment.SwipeRefreshFragment;
import app.base.callback.Refreshable;
import app.base.list.PagedRecyclerController;
import app.reservation.ui.history.DefectsMarker;
import app.reservation.ui.history.DefectsPreDrawListener;
import app.event.bus.EventBus;
import app.ui.photo.PhotoViewPagerBase;
import app.ui.decoration.GridSpacingItemDecoration;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.response.Paged;

public class DefectsFragment extends SwipeRefreshFragment<List<Defect>> implements DefectsMarker, Refreshable, SwipeRefreshLayout.OnRefreshListener {

    public RecyclerView rv_user;


    public PagedRecyclerController<Defect, Paged<Defect>> paginator;
    public List<Defect> defects = new ArrayList<>();
    public DefectViewsAdapter pagedAdapter;
    public DefectViewsAdapter userAdapter;
    public boolean refreshing = false;
    /**
     * Set by the adapter's click handler. Tells the return path whether rv_user and defects, or
     * the paginator's recycler and items, were used.
     */
    public boolean userMode = false;
    public long reservationId;
    public long carId;

    /**
     * Extras from the pager, kept from restoreReturnState until the next shared element mapping.
     * They are read once, then cleared.
     */
    public Bundle pendingArgs = null;
    public SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

            if(pendingArgs != null) {
                int startPos = pendingArgs.getInt("start_pos", 0);
                int currentPos = pendingArgs.getInt("current_pos", 0);
                // If the user ended on the photo that was tapped, the default mapping already
                // points at the right view.
                if (startPos != currentPos) {
                    RecyclerView rv = userMode ? rv_user : paginator.mRecycler;

                    List<Defect> dataset = userMode ? defects : paginator.getItems();

                    // current_pos is a list index. The view is looked up at currentPos + 1 because
                    // of the header row.
                    String key = dataset.get(currentPos).getImageKey();

                    RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                    View newSharedElement = null;

                    if(layoutManager != null) {
                        newSharedElement = layoutManager.findViewByPosition(currentPos + 1);
                    }
                    // When that row is not laid out, the names and views are left as they were.
                    if (newSharedElement != null) {
                        names.clear();
                        names.add(key);
                        sharedElements.clear();
                        sharedElements.put(key, newSharedElement);
                    }
                }
                // Cleared on every path, so a later, unrelated transition is not remapped.
                pendingArgs = null;
            }

        }
    };

    @Override
    public void onViewBound(View view) {
        if(getActivity() != null) {
            // Registered on the activity, because the exit transition to the pager belongs to the
            // activity.
            ActivityCompat.setExitSharedElementCallback(getActivity(),
                    sharedElementCallback);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Each PhotoViewPagerBase event on the bus loads the next page of the paged list, unless a
        // page is already loading. The subscription ends at detach.
        addDisposable(EventBus.instance
                .ofType(PhotoViewPagerBase.class)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                .subscribe(event -> {

                    if(event != null) {
                        if(paginator != null && !paginator.loading) {
                            paginator.loadNextPage();
                        }
                    }

                }));

        Bundle args = getArguments();
        if(args != null) {

            // Missing arguments leave both ids at 0. fetchPage reads these fields when it builds
            // each request.
            reservationId = args.getLong("reservation_id", 0);
            carId = args.getLong("car_id", 0);
        }

        paginator = new PagedRecyclerController<Defect, Paged<Defect>>(getContext(), view){
            @Override
            public Paged<Defect> parseResponse(Paged<Defect> response) {
                return (Paged<Defect>) response;
            }

            @Override
            public io.reactivex.Observable<Paged<Defect>> fetchPage(Paging paging) {
                // Requests valid defects of this car with reservation condition "ne", 12 per page,
                // sorted by "-created_at".
                return ApiClient.getInstance().getCarDefectList(carId,
                        null, "valid", reservationId, "ne",
                        paging.getNextPage(), 12,"-created_at");
            }

            @Override
            public RecyclerView.ItemDecoration createItemDecoration() {
                return new GridSpacingItemDecoration(
                        (int)context.getResources().getDimension(R.dimen.base_item_space));
            }

            @Override
            public int computeColumnCount() {
                // Returns half the value of AppUtils.screenWidthDp, truncated by integer division.
                // For example, 5 gives 2.
                int density = (int)AppUtils.screenWidthDp(context.getResources());
                float rate = 2.0f;
                return density / (int)rate;
            }

            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List dataset) {
                pagedAdapter = new DefectViewsAdapter(getContext(), dataset, R.layout.layout_grid_car_defect_impl, false);
                pagedAdapter.listener = DefectsFragment.this;
                return pagedAdapter;
            }

            @Override
            public void setupFooter() {
            }

            @Override
            public void updatePaging(Paging paging) {
                super.updatePaging(paging);
                if(pagedAdapter != null) {
                    // Keeps the paged header's count equal to the server total after every page.
                    pagedAdapter.totalCount = this.paging.total_count;
                }
            }

            @Override
            public int getSpanSize(int position, int maxSpanSize) {
                // A header row fills the whole grid row, and each data row takes one cell.
                int type = pagedAdapter.getItemViewType(position);

                if(type == DefectViewsAdapter.VIEW_TYPE_HEADER) {
                    return maxSpanSize;
                }
                return 1;
            }
        };
        paginator.setUp();

        swipeRefresh.attachController(paginator);
        // A swipe calls onRefresh, which reloads the user list.
        swipeRefresh.setRefreshListener(this);

        RecyclerView rv = rv_user;
        Resources resources = context.getResources();
        // Without resources the width is 0, which yields one column.
        float width = resources != null ? resources.getConfiguration().screenWidthDp : 0;
        int spanCount = Math.max(1, calculateSpanCount(width));
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        // The lookup gets the same span count, so the header spans exactly one full row.
        layoutManager.setSpanSizeLookup(createSpanSizeLookup(spanCount));

        rv.setLayoutManager(layoutManager);
        // Backed by the defects list itself, so loadUserDefects updates it in place.
        userAdapter = new DefectViewsAdapter(getContext(), defects, R.layout.layout_grid_car_defect_impl, true);
        userAdapter.listener = DefectsFragment.this;
        rv.setAdapter(userAdapter);
        rv.setNestedScrollingEnabled(false);
        rv.addItemDecoration(new GridSpacingItemDecoration(
                (int)context.getResources().getDimension(R.dimen.base_item_space)));
        rv.setItemAnimator(new DefaultItemAnimator());

        if(isMenuVisible()) {
            // Starts the first load only if this page is visible now. Otherwise, setMenuVisibility
            // starts it later when the paged list is still empty.
            swipeRefresh.startRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(paginator != null) {
            paginator.onConfigurationChanged(newConfig);
        }
        float width = newConfig.screenWidthDp;
        RecyclerView rv = rv_user;
        GridLayoutManager layoutManager = (GridLayoutManager)rv.getLayoutManager();
        // The span count and lookup must change together. GridSpanSizeLookup keeps the count it
        // was built with, so the old lookup would give the header the old width.
        int spanCount = calculateSpanCount(width);

        if(layoutManager != null) {
            layoutManager.setSpanCount(spanCount);
            layoutManager.setSpanSizeLookup(createSpanSizeLookup(spanCount));
        }
        // Decorations are computed again for the new column count.
        rv.invalidateItemDecorations();

        if(userAdapter != null) {
            userAdapter.onConfigChanged(newConfig);
        }


    }

    @Override
    public void onDestroyView() {
        if(paginator != null) {
            // The paged controller was built from this view, so it is released before the view is
            // destroyed.
            paginator.release();
        }
        super.onDestroyView();
    }

    /**
     * Divides width by half the AppUtils.screenWidthDp value. For example, a value of 360 gives an
     * item width of 180, so a width of 360 gives 2 columns and 720 gives 4. The result is never
     * below 1, including when the item width is 0.
     */
    public final int calculateSpanCount(float width) {
        int density = (int)AppUtils.screenWidthDp(context.getResources());
        float rate = 2.0f;
        int itemWidth = density / (int) rate;
        return Math.max(1, itemWidth > 0 ? (int) (width / itemWidth) : 1);
    }

    public GridLayoutManager.SpanSizeLookup createSpanSizeLookup(int spanCount) {
        return  new GridSpanSizeLookup(this, spanCount);
    }

    /**
     * The refreshing flag keeps this from running twice at once. The list is cleared and filled in
     * one response. The adapter is notified after success or failure.
     */
    private void loadUserDefects() {
        if(!refreshing) {
            refreshing = true;
            // Requests page 1 with reservation condition "eq", where the paged list uses "ne", and
            // with the same status and sort.
            io.reactivex.Observable<Paged<Defect>> request = ApiClient.getInstance().getCarDefectList(carId, null, "valid", reservationId, "eq",
                    1, 0, "-created_at");
            if(request == null) {
                throw new IllegalArgumentException();
            }
            addDisposable(CommonUtils.onMainThreadRetried(request.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                    .doAfterTerminate(() -> {
                        refreshing = false;
                        userAdapter.notifyDataSetChanged();

                    })
                    .subscribe(response -> {
                        List<Defect> list = response.items;
                        // Clearing first keeps repeated refreshes from duplicating rows. A null
                        // item list leaves the grid empty.
                        defects.clear();
                        if(list != null) {
                            defects.addAll(list);
                        }

                    }, Throwable::printStackTrace));
        }
    }



    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_seperated_defects_list, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Disposal at DETACH does not run doAfterTerminate, so a request cut off there would leave
        // refreshing set. Resetting it here lets the next refresh run.
        refreshing = false;
    }

    @Override
    public void refresh() {
    }


    public void restoreReturnState(Intent data) {
        // The extras are copied so they are still available when sharedElementCallback runs.
        pendingArgs = new Bundle(data.getExtras());
        int startPos = pendingArgs.getInt("start_pos", 0);
        int currentPos = pendingArgs.getInt("current_pos", 0);
        // If the pager ended on the tapped item, nothing is scrolled. pendingArgs stays set, and
        // the callback only clears it.
        if (startPos != currentPos) {
            RecyclerView rv = userMode ? rv_user : paginator.mRecycler;

            // Scrolls to the row of current_pos, one past its list index because of the header, so
            // that row gets laid out before the transition resumes.
            rv.scrollToPosition(currentPos + 1);
            // Postpone the shared element transition.
            if (getActivity() != null) {
                ActivityCompat.postponeEnterTransition(getActivity());
            }

            // DefectsPreDrawListener receives the fragment and the scrolled grid, and acts on the
            // next pre-draw pass.
            rv.getViewTreeObserver()
                    .addOnPreDrawListener(new DefectsPreDrawListener(this, rv));
        }

    }


    @Override
    public void onRefresh() {
        loadUserDefects();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Starts a load when the page becomes visible, if its view exists, no reload is running
        // and the paged list is still empty.
        if (menuVisible && getView() != null && !reloading && swipeRefresh != null) {
            if (pagedAdapter != null && pagedAdapter.isEmpty()) {
                swipeRefresh.startRefresh();
            }
        }
    }
}
