/*
 * Shows the current spot's notices as a paged list with pull-to-refresh, as the notice tab of the
 * drawer menu. initToolbar wires everything together. It attaches a swipe controller to the app
 * bar and creates a paging controller that fetches 20 notices per page, newest first, and builds a
 * NoticeAdapter. It then starts the first refresh. Tapping a notice records its id as read, both
 * in encrypted preferences and in the adapter, redraws the row and opens the notice link in
 * NoticeDetailActivity. onDestroy detaches and releases both controllers.
 */
package kr.co.priratra.neivee.control.notice.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.common.constant.DrawerMenu;
import app.network.api.ApiClient;
import app.prefs.PreferenceStore;
import app.base.list.PagedRecyclerController;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.async.StringCrypto;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.recycler.SwipeRefreshController;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import kr.co.priratra.neivee.models.Notice;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.response.Paged;

public class NoticeListActivity extends DrawerMenuActivity {

    public SwipeRefreshController swipeController;
    public PagedRecyclerController<Notice, Paged<Notice>> pagingController;

    @Override
    public int getLayoutResId() { return R.layout.activity_notices; }

    @Override
    public DrawerMenu getCurrentTab() {
        return DrawerMenu.NOTICE;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The controller is null until initToolbar has run.
        if (pagingController != null) {
            pagingController.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        // Both null checks cover an activity destroyed before initToolbar has set the controllers.
        if (swipeController != null) {
            swipeController.detachAppBar();
        }
        if (pagingController != null) {
            pagingController.release();
        }
        super.onDestroy();
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        SwipeRefreshController swipeRefreshController = new SwipeRefreshController(this);
        swipeRefreshController.attachAppBar();
        swipeController = swipeRefreshController;
        // The paging controller is set up first, then handed to the swipe controller, and only
        // then is the first refresh started.
        pagingController = new PagedRecyclerController(this) {
            @Override
            public io.reactivex.Observable<Paged<Notice>> fetchPage(Paging page) {
                // Requests the page after the last one loaded, 20 items at a time. Results are
                // sorted by created_at descending, shown by the leading minus, for the spot
                // currently held by the drawer activity.
                return ApiClient.getInstance().getSpotNotices(
                        getSourceId(NoticeListActivity.this),
                        page.getNextPage(), 20, "-created_at"
                );
            }

            @Override
            public Paged parseResponse(Object pagedResponse) {
                return (Paged) pagedResponse;
            }

            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List itemList) {
                NoticeAdapter adapter = new NoticeAdapter(itemList, R.layout.layout_notice_list_item);
                adapter.itemClickListener = (data, position) -> {
                    long currentId = data.id;
                    // Ids are re-read from preferences, so read ids already saved there are kept
                    // when the stored value is rewritten.
                    List<Long> readIds = AppPreferences.getReadNoticeIds();
                    if (!readIds.contains(currentId)) {
                        readIds.add(currentId);
                        PreferenceStore store = PreferenceStore.getInstance();
                        // Read ids are stored as a comma-separated list
                        StringBuilder builder = new StringBuilder();
                        for (Long read : readIds) {
                            builder.append(read).append(",");
                        }
                        // Removes the trailing comma: ids 5 and 9 give "5,9," and then "5,9". The
                        // list is never empty here, because the current id has just been added.
                        if (builder.length() >= 1) {
                            builder.deleteCharAt(builder.lastIndexOf(","));
                        }
                        // The whole list is encrypted to hex and replaces the stored value under
                        // the read-notices key.
                        store.put(
                                App.appContext.getString(R.string.hkey_notices_read),
                                StringCrypto.encryptToHex(builder.toString())
                        );
                    }
                    long selectedId = data.id;
                    // The adapter's list drives the read marker, so the id is added there too
                    // unless it is already present.
                    if (!adapter.readIds.contains(selectedId)) {
                        adapter.readIds.add(selectedId);
                    }
                    // Redraws only the tapped row, so its unread marker is hidden.
                    adapter.notifyItemChanged(position);
                    Intent noticeIntent = new Intent(NoticeListActivity.this.getApplicationContext(),
                            NoticeDetailActivity.class);
                    noticeIntent.putExtra("url", data.link);
                    AppHelper.startWithTransition(NoticeListActivity.this, noticeIntent, null);
                };
                return adapter;
            }
        };
        this.pagingController.setUp();
        swipeRefreshController.attachController(pagingController);
        swipeRefreshController.startRefresh();
    }

    /**
     * Returns the spot id from currentSpotId of the given activity; it is used as the source for
     * notice requests.
     */
    public static long getSourceId(NoticeListActivity container) {
        return container.currentSpotId;
    }
}
