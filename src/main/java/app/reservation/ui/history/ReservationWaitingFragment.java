/*
 * Shows the user's reservation waitings as a paged, swipe-to-refresh list. Pages of 20 come
 * through a controller that onViewCreated creates and onDestroyView releases. Opening a waiting
 * loads its car's schedule from midnight of the waiting's start day and then launches the
 * reservation screen in waiting mode. Cancelling asks for confirmation, calls the cancel API and
 * removes the row on success. Both requests show progress until they terminate.
 */
package app.reservation.ui.history;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import app.async.AppHelper;
import app.async.UriRouter;
import app.base.fragment.SwipeRefreshFragment;
import app.base.list.PagedRecyclerController;
import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.ui2.DateUtils;
import app.util.common.CommonUtils;

import java.util.Calendar;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.control.reservation.history.ReservationListActivity;
import kr.co.priratra.neivee.control.reservation.history.ReservationWaitItemAdapter;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.ReservationWaiting;
import kr.co.priratra.neivee.models.response.Error;
import kr.co.priratra.neivee.models.response.Paged;

public class ReservationWaitingFragment extends SwipeRefreshFragment<List<ReservationWaiting>> {
    /**
     * Null until onViewCreated, so the lifecycle callbacks check it before use.
     */
    public PagedRecyclerController<ReservationWaiting, Paged<ReservationWaiting>> pagedLoader;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_swiperefresh, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pagedLoader = new PagedRecyclerController<ReservationWaiting, Paged<ReservationWaiting>>(getContext(), view) {
            @Override
            public Observable<Paged<ReservationWaiting>> fetchPage(Paging paging) {
                // Each fetch asks for the controller's next page of 20 items with the sort key
                // "-created_at".
                return ApiClient.getInstance().getReservationWaitings(paging.getNextPage(), 20, "-created_at");
            }

            @Override
            public Paged<ReservationWaiting> parseResponse(Paged<ReservationWaiting> response) {
                return response;
            }

            @Override
            public int getSpanSize(int position, int viewSpan) {
                // With no items, position 0 spans the whole row; for example, with a viewSpan of 3
                // it gets 3. With any items, every position gets 1.
                return getItemCount() == 0 && position == 0 ? viewSpan : 1;
            }

            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List<ReservationWaiting> items) {
                ReservationWaitItemAdapter adapter = new ReservationWaitItemAdapter(ReservationWaitingFragment.this.getContext(), items, R.layout.layout_reservation_waiting_item, true);
                adapter.isPortrait = ReservationWaitingFragment.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                adapter.itemOpenListener = (waiting, posi, elements, isAvailable) -> {
                    // A waiting without a car is ignored, so no progress is shown and no request
                    // is made.
                    if (waiting.car == null) {
                        return;
                    }
                    showProgressMessage(ReservationWaitingFragment.this, ReservationWaitingFragment.this.getString(R.string.msg_checking), false);
                    ReservationWaitingFragment.this.openWaitingReservation(waiting, elements);
                };
                adapter.cancelListener = (waitingId, posi) -> {
                    // Cancel taps are ignored while the controller's loading flag is set.
                    if (!loading)
                        showCancelWaitingDialog(ReservationWaitingFragment.this, waitingId, posi);
                };
                return adapter;
            }
        };
        pagedLoader.directErrors = false;
        pagedLoader.setUp();
        swipeRefresh.attachController(pagedLoader);

        // The first load starts only if the menu is visible at view creation; setMenuVisibility
        // later toggles only the footer.
        if (isMenuVisible()) {
            swipeRefresh.startRefresh();
        }
    }

    @Override
    public void onDestroyView() {
        if (pagedLoader != null)
            pagedLoader.release();
        super.onDestroyView();
    }

    public static void showProgressMessage(ReservationWaitingFragment fragment, CharSequence message, boolean canCancel) {
        fragment.showProgress(message, canCancel);
    }

    /**
     * Loads the car's schedule for the waiting's start day. On success it stores the schedule on
     * the car and opens the reservation screen with the waiting's details and shared elements. The
     * caller's progress is dismissed when the request ends.
     */
    public final void openWaitingReservation(ReservationWaiting waiting, List<Pair<View, String>> elements) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(waiting.start_at);
        // The hour, minute, second and millisecond are zeroed. For example, a start of
        // 14:35:27.120 queries from 00:00:00.000 that day.
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);

        Observable<List<Interval>> source = ApiClient.getInstance().getCarSchedules(waiting.car_id, DateUtils.formatIsoDateTime(start.getTimeInMillis()));
        // A null source throws IllegalArgumentException before any subscription.
        if (source == null)
            throw new IllegalArgumentException();
        // The request runs on the io scheduler and is disposed on detach; doOnTerminate runs on
        // success or error, but not on disposal.
        addDisposable(CommonUtils.onMainThreadRetried(source.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
            .doOnTerminate(this::dismissProgress)
            .subscribe(reservations -> {
                // The schedules are attached before the car is serialised into the intent, so the
                // reservation screen gets them with the car.
                waiting.car.reservations = reservations;
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), ReservationActivity.class);
                    if (waiting.car != null)
                        intent.putExtra(Car.class.getName(), Model.toJson2(waiting.car, Car.class));
                    intent.putExtra("waiting_id", waiting.id);
                    // The behaviour is sent as an enum ordinal, so the receiver must decode it
                    // with the same enum order.
                    intent.putExtra("behavior", UriRouter.Behavior.WAITING.ordinal());
                    Calendar pickupTime = Calendar.getInstance();
                    pickupTime.setTimeInMillis(waiting.start_at);
                    intent.putExtra(Calendar.class.getName(), pickupTime);
                    // This cast requires the host to be a ReservationListActivity; the value sent
                    // is its current tab index.
                    intent.putExtra("available_coupons", ((ReservationListActivity) getActivity()).getCurrentTabIndex());
                    // The waiting's length, in the units of start_at and end_at; for example,
                    // 1,000,000 to 8,200,000 gives 7,200,000.
                    intent.putExtra("time_added", waiting.end_at - waiting.start_at);
                    intent.putExtra("no_correction", true);
                    AppHelper.startWithTransition(getActivity(), intent, elements);
                }
            }, new ApiErrorHandler(getContext()) {
                @Override
                public void handleError(final boolean isExpectedError, @Nullable Error error, Throwable ex) {
                    // When the flag is true, a toast reports that the car's reservations couldn't
                    // be loaded; otherwise nothing is shown here.
                    if (isExpectedError)
                        Toast.makeText(ReservationWaitingFragment.this.getContext(), R.string.toast_error_get_reservations_car, Toast.LENGTH_SHORT).show();
                }
            })
        );
    }

    /**
     * Shows a yes/no dialog. Yes cancels waiting waitingId and, on success, removes row posi. A
     * fragment with no activity shows no dialog.
     */
    public static void showCancelWaitingDialog(ReservationWaitingFragment fragment, long waitingId, int posi) {
        if (fragment.getActivity() != null) {
            new AlertDialog.Builder(fragment.getActivity())
                .setMessage(R.string.alert_ask_cancel_waiting)
                .setPositiveButton(R.string.action_yes, (dialog, which) -> {
                    showProgressMessage(fragment, fragment.getString(R.string.msg_processing), false);
                    io.reactivex.Completable source = ApiClient.getInstance().cancelReservationWaiting(waitingId);
                    if (source == null)
                        throw new IllegalArgumentException("No completable object.");
                    // Results arrive on the main thread, where the adapter is changed, and the
                    // subscription is disposed when the fragment detaches.
                    fragment.addDisposable(source.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(fragment.bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
                        .doOnTerminate(fragment::dismissProgress)
                        .subscribe(() -> {
                            ReservationWaitItemAdapter adapter = (ReservationWaitItemAdapter) fragment.pagedLoader.mRecycler.getAdapter();
                            if (adapter != null) {
                                // The row is removed only if the list still holds more than posi
                                // items; for example, posi 3 needs at least 4.
                                if (adapter.items != null && adapter.items.size() > posi)
                                    adapter.items.remove(posi);
                                adapter.notifyItemRemoved(posi);
                            }
                        }, new CancelWaitingErrorCallback(fragment, fragment.getContext())));
                })
                .setNegativeButton(R.string.action_no, null)
                .create().show();
        }
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        // The footer follows menu visibility only once the controller exists and the view has been
        // created.
        if (pagedLoader != null && getView() != null) {
            pagedLoader.setFooterVisible(isVisibleToUser);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (pagedLoader != null)
            pagedLoader.onConfigurationChanged(newConfig);
    }
}
