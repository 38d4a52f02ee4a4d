/*
 * Shows the user's coupon boxes in a swipe-to-refresh list. Once the view exists, a
 * RecyclerController fetches the boxes from ApiClient, uses the response list as the items, and
 * renders them with CouponBoxAdapter. The controller is attached to the swipe refresh and released
 * when the view is destroyed. Refreshing follows menu visibility: a visible page refreshes at
 * once, and a toggle recorded by onToggled forces one refresh the next time the page becomes
 * visible.
 */
package app.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import app.base.callback.VisibilityListener;
import app.base.fragment.SwipeRefreshFragment;
import app.network.api.ApiClient;
import app.buffer.ItemBuffer;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.recycler.RecyclerController;
import kr.co.priratra.neivee.models.CouponBox;

public class CouponBoxFragment extends SwipeRefreshFragment<List<CouponBox>> implements VisibilityListener {
    public RecyclerController<CouponBox, List<CouponBox>> controller;
    /**
     * Set by onToggled and cleared in setMenuVisibility when it triggers the forced refresh.
     */
    public boolean pendingRefresh = false;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swiperefresh, container, false);
    }

    @Override
    public void onDestroyView() {
        // Null when no view was ever created, so release runs only for a built controller.
        if (controller != null) controller.release();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        controller = new RecyclerController<CouponBox, List<CouponBox>>(getContext(), view) {
            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List<CouponBox> couponBoxes) {
                return new CouponBoxAdapter(CouponBoxFragment.this.getContext(), couponBoxes, R.layout.layout_coupon_row);
            }

            @Override
            public List<CouponBox> toItems(List<CouponBox> response) {
                return response;
            }

            @Override
            public Observable<List<CouponBox>> createObservable() {
                return ApiClient.getInstance().getCouponBox();
            }

            @NonNull
            @Override
            public ItemBuffer<CouponBox> createDataSource() {
                return new ItemBuffer<CouponBox>();
            }

            @Override
            public int getSpanSize(int position, int spanCount) {
                // With no items, position 0 is the empty-state row and spans the full width; every
                // other cell takes one span.
                if (getItemCount() == 0 && position == 0) return spanCount;
                return 1;
            }
        };
        controller.directErrors = false;
        controller.setUp();
        swipeRefresh.attachController(controller);

        if (isMenuVisible()) swipeRefresh.startRefresh();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Visibility can change before the view exists or after it is gone, and without a view
        // there is nothing to refresh.
        if (getView() != null) {
            if (pendingRefresh && menuVisible) {
                pendingRefresh = false;
                swipeRefresh.startRefresh();
            } else {
                // If no forced refresh is pending, the controller decides from the visibility flag
                // whether a reload is needed.
                if (controller != null) controller.refreshIfNeeded(menuVisible);
            }
        }
    }

    @Override
    public void onToggled(boolean viewShown) {
        pendingRefresh = viewShown;
    }
}
