/*
 * Shows a wallet's transaction log as a paged list with pull-to-refresh. onViewCreated builds a
 * PagedRecyclerController that fetches pages from ApiClient.getWalletHistory and renders them with
 * a WalletHistoryAdapter. It then sets the controller up, attaches it to the swipe-refresh, and
 * refreshes at once if the menu is visible. The adapter's details click opens the wallet account
 * info screen for the same wallet id.
 */
package app.profile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.async.AppHelper;
import app.base.fragment.SwipeRefreshFragment;
import app.base.list.PagedRecyclerController;
import app.network.api.ApiClient;

import io.reactivex.Observable;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.profile.WalletAccountInfoActivity;
import kr.co.priratra.neivee.control.profile.WalletHistoryAdapter;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.WalletLog;
import kr.co.priratra.neivee.models.response.Paged;

public class WalletHistoryFragment extends SwipeRefreshFragment<List<WalletLog>> {

    public PagedRecyclerController<WalletLog, Paged<WalletLog>> pagingController;

    public WalletHistoryAdapter adapter;

    @NonNull
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swiperefresh, container, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // pagingController stays null until onViewCreated, so an earlier configuration change is
        // ignored.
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

        PagedRecyclerController<WalletLog, Paged<WalletLog>> walletLogPagedRecyclerController = new PagedRecyclerController<WalletLog, Paged<WalletLog>>(getContext(), view) {
            @Override
            public Observable<Paged<WalletLog>> fetchPage(Paging paging) {
                // The wallet id comes from the "wallet_id" argument and is -1 without arguments or
                // key. Each request asks for 20 entries from the next page, sorted by the
                // "-created_at" key.
                long walletId = getArguments() != null ? getArguments().getLong("wallet_id", -1) : -1;
                return ApiClient.getInstance()
                        .getWalletHistory(walletId, paging.getNextPage(), 20, "-created_at");
            }

            @Override
            public Paged<WalletLog> parseResponse(Paged<WalletLog> page) {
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
            public RecyclerView.Adapter createAdapter(List<WalletLog> items) {
                adapter = new WalletHistoryAdapter(items, R.layout.layout_cash_history_item);
                // The total is read from "total_wallet_cash", 0 when absent. The adapter is also
                // kept in the fragment field.
                int totalCash = getArguments() != null ? getArguments().getInt("total_wallet_cash", 0) : 0;
                adapter.totalCash = totalCash;
                // The lambda ignores the clicked view and passes the fragment itself to
                // openWalletAccountInfo.
                adapter.detailsClickListener = v -> openWalletAccountInfo(WalletHistoryFragment.this);
                return adapter;
            }

            @Override
            public int getSpanSize(int position, int spanCount) {
                // View type 3 fills the row, for example all 3 columns when spanCount is 3. Other
                // types take a single column.
                if (adapter.getItemViewType(position) == 3) return spanCount;
                return 1;
            }
        };

        walletLogPagedRecyclerController.directErrors = false;
        pagingController = walletLogPagedRecyclerController;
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
        // onViewCreated the adapter is null, so this does nothing.
        if (menuVisible && !reloading && adapter != null && adapter.isEmpty()) {
            swipeRefresh.startRefresh();
        }
    }

    /**
     * Reads the wallet id from the arguments again. The info screen opens only when the fragment
     * has an activity and the id is positive, so a missing id (-1) or 0 opens nothing. The intent
     * carries the id under "wallet_id".
     */
    public static void openWalletAccountInfo(WalletHistoryFragment fragment) {
        long walletId = -1;
        if (fragment.getArguments() != null) {
            walletId = fragment.getArguments().getLong("wallet_id", -1);
        }
        if (fragment.getActivity() != null && walletId > 0) {
            Intent intent = new Intent(fragment.getActivity().getApplicationContext(), WalletAccountInfoActivity.class);
            intent.putExtra("wallet_id", walletId);
            AppHelper.startWithTransition(fragment.getActivity(), intent, null);
        }
    }
}
