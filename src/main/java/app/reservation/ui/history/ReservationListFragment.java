/*
 * Shows a pull-to-refresh list of reservations, loaded page by page and filtered by the "status"
 * string from the fragment arguments. onViewCreated builds an anonymous PagedRecyclerController
 * and keeps it in pager. The controller fetches pages of 20 from the API, ordered by the
 * "-start_at" key, and wraps them in a ReservationItemAdapter before it is attached to the
 * swipe-refresh view. The configuration, visibility and destroy callbacks then forward to pager. A
 * LoadingEvent on the event bus starts the refresh spinner only while the fragment's menu is
 * visible.
 */
package app.reservation.ui.history;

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
import app.async.AppPreferences;
import app.base.fragment.SwipeRefreshFragment;
import app.base.list.PagedRecyclerController;
import app.event.bus.EventBus;
import app.event.bus.LoadingEvent;
import app.network.api.ApiClient;

import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivity;
import kr.co.priratra.neivee.control.reservation.history.ReservationItemAdapter;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.response.Paged;

public class ReservationListFragment extends SwipeRefreshFragment<List<Reservation>> {

    public static final String STATUS = "status";
    /**
     * Null until onViewCreated runs, so each lifecycle override checks it before forwarding to it.
     */
    public PagedRecyclerController<Reservation, Paged<Reservation>> pager;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swiperefresh, container, false);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The adapter's isPortrait flag is set only in createAdapter, so in this class this call
        // is the only way a rotation reaches the list.
        if (pager != null) pager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        // Released before super.onDestroyView, so the controller is let go while the view it was
        // built on still exists.
        if (pager != null) pager.release();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscription is bound until DETACH and also registered with addDisposable. The
        // spinner starts only for events whose loading flag is true, and only when swipeRefresh
        // exists.
        addDisposable(
                EventBus.instance.ofType(LoadingEvent.class)
                        .compose(bindUntilEvent(FragmentEvent.DETACH))
                        .subscribe(event -> {
                            if (event != null && event.loading && swipeRefresh != null && isMenuVisible())
                                swipeRefresh.startRefresh();
                        })
        );

        final Bundle args = getArguments();
        // A missing argument bundle or key leaves status null. A null status is passed to the API
        // as is and makes the adapter's last flag false.
        final String status = args != null ? args.getString(STATUS) : null;
        pager = new PagedRecyclerController<Reservation, Paged<Reservation>>(getContext(), view) {

            @Override
            public Observable<Paged<Reservation>> fetchPage(Paging paging) {
                // Requests the page after the one tracked by paging, with 20 items per page and
                // the "-start_at" ordering key.
                return ApiClient.getInstance().getReservations(status, paging.getNextPage(), 20, "-start_at");
            }

            @Override
            public Paged<Reservation> parseResponse(Paged<Reservation> response) {
                // The API already returns the controller's page type, so the response is passed
                // through unchanged.
                return response;
            }

            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List<Reservation> entries) {
                // The last argument is true only when status is exactly "driving_or_reserved".
                ReservationItemAdapter adapter = new ReservationItemAdapter(ReservationListFragment.this.getContext(), entries, R.layout.layout_reservation_item, "driving_or_reserved".equals(status));
                // Orientation is read once, when the adapter is created.
                adapter.isPortrait = ReservationListFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                adapter.likeList = AppPreferences.getCarLikes();
                // Tapping an item opens ReservationDetailActivity with the reservation id and the
                // whole reservation as JSON, passing who on to AppHelper.startWithTransition.
                adapter.itemOpenListener = (res, pos, who, flag) -> {
                    final Intent i = new Intent(App.appContext, ReservationDetailActivity.class);
                    i.putExtra("reservation_id", res.id);
                    i.putExtra(Reservation.class.getName(), Model.toJson2(res, Reservation.class));
                    AppHelper.startWithTransition(ReservationListFragment.this.getContext(), i, who);
                };
                return adapter;
            }

            @Override
            public int getSpanSize(int position, int spanCount) {
                // an empty list shows a single full-width item
                if (getItemCount() == 0 && position == 0) return spanCount;
                // Every other position, and every position once items exist, takes one grid
                // column.
                return 1;
            }
        };
        pager.directErrors = false;
        // The controller is set up before it is attached to swipeRefresh and before the first
        // refresh starts.
        pager.setUp();
        swipeRefresh.attachController(pager);
        // Only a fragment whose menu is visible loads at once; the others wait for
        // setMenuVisibility to call refreshIfNeeded.
        if (isMenuVisible()) swipeRefresh.startRefresh();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The getView check skips calls made before onViewCreated or after onDestroyView, when
        // pager is missing or already released.
        if (pager != null && getView() != null) pager.refreshIfNeeded(menuVisible);
    }
}
