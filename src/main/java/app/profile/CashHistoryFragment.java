/*
 * Shows a user's cash history as a paged list with pull-to-refresh. onViewCreated builds a
 * PagedRecyclerController whose pages come from ApiClient.getCashHistory and whose adapter is a
 * CashesAdapter. It then sets the controller up, attaches it to the swipe-refresh, and starts a
 * refresh if the menu is visible. Controller and adapter are kept in fields so that configuration
 * changes, view teardown and later visibility changes can reach them.
 */
package app.profile;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.base.fragment.SwipeRefreshFragment;
import app.base.list.PagedRecyclerController;
import app.network.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.profile.CashesAdapter;
import kr.co.priratra.neivee.models.Cash;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.response.Paged;

public class CashHistoryFragment extends SwipeRefreshFragment<List<Cash>> {

    public PagedRecyclerController<Cash, Paged<Cash>> pagingController;
    public CashesAdapter adapter;

    @NonNull
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swiperefresh, container, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both fields stay null until onViewCreated has run, so a configuration change before then
        // does nothing.
        if (adapter != null) {
            adapter.refresh();
        }
        if (pagingController != null) {
            pagingController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroyView() {
        if (pagingController != null) {
            pagingController.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        PagedRecyclerController<Cash, Paged<Cash>> cashPagedRecyclerController = new PagedRecyclerController<Cash, Paged<Cash>>(getContext(), view) {
            @Override
            public Observable<Paged<Cash>> fetchPage(Paging paging) {
                // The user id is read from the arguments on every fetch and is -1 without
                // arguments or key. Each request asks for 20 items from the page Paging reports as
                // next.
                long userId = getArguments() != null ? getArguments().getLong("user_id", -1) : -1;
                return ApiClient.getInstance()
                        .getCashHistory(userId, paging.getNextPage(), 20);
            }

            @Override
            public Paged<Cash> parseResponse(Paged<Cash> page) {
                return page;
            }

            @Override
            public void setUp() {
                super.setUp();
                // Runs after super.setUp, so the zero padding replaces whatever the base setup
                // left on the list.
                mRecycler.setPadding(0, 0, 0, 0);
            }

            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List<Cash> items) {
                adapter = new CashesAdapter(getContext(), items, R.layout.layout_cash_history_item);
                // The total comes from the "total_cash" argument, 0 when absent. The new adapter
                // is also stored in the fragment field.
                int totalCash = getArguments() != null ? getArguments().getInt("total_cash", 0) : 0;
                adapter.totalCash = totalCash;
                return adapter;
            }

            @Override
            public int getSpanSize(int position, int spanCount) {
                // View type 3 fills the whole row, for example both columns when spanCount is 2.
                // Every other type takes one column.
                if (adapter.getItemViewType(position) == 3) return spanCount;
                return 1;
            }
        };

        cashPagedRecyclerController.directErrors = false;
        pagingController = cashPagedRecyclerController;
        pagingController.setUp();
        swipeRefresh.attachController(pagingController);

        if (isMenuVisible()) {
            swipeRefresh.startRefresh();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Becoming visible with an empty adapter and no reload running starts a refresh. Before
        // the view exists the adapter is null, so nothing happens.
        if (menuVisible && !reloading && adapter != null && adapter.isEmpty()) {
            swipeRefresh.startRefresh();
        }
    }
}
