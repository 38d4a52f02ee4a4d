/*
 * Shows one reservation's details and lets the user cancel it, change its times, message about it
 * or open its defects. The reservation id comes from the intent or saved state, and an intent may
 * also carry the reservation as JSON, which is bound at once. onRefresh then fetches the
 * reservation, its change history and its checkouts together and rebinds everything.
 * bindReservation is the one place that fills the views, the bill list, the countdown's times,
 * dateRange and the message listener, so the cancel, change-time and message actions read whatever
 * it bound last. A Handler-posted countdown hides the bottom bar near the start time; it is
 * removed on pause and destroy and re-posted on resume.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Setter;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;


import app.network.api.ApiClient;
import app.reservation.ui.history.ReservationDetailLoader;
import app.reservation.ui.history.ReservationRefreshCallback;
import app.reservation.ui.history.PenaltyErrorCallback;
import app.reservation.ui.history.CancelReservationErrorCallback;
import app.reservation.ui.history.ExtensionErrorCallback;
import app.reservation.ui.history.ReservationTimeSpan;
import app.event.bus.LoadingEvent;
import app.event.bus.EventBus;
import app.ui.decoration.SpacingItemDecoration;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.async.ReservationStatusWatcher;
import app.async.ActivityPoller;
import app.ui2.DateUtils;
import app.ui2.TextHelper;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;

import common.util.display.DensityUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.base.recycler.SwipeRefreshController;
import kr.co.priratra.neivee.control.car.CarLocationActivity;
import kr.co.priratra.neivee.control.message.MessageActivity;
import kr.co.priratra.neivee.control.reservation.ReservationHeaderCell;
import kr.co.priratra.neivee.control.reservation.ReservedTimeChangerActivity;
import kr.co.priratra.neivee.models.Changeable;
import kr.co.priratra.neivee.models.Checkout;
import kr.co.priratra.neivee.models.Delay;
import kr.co.priratra.neivee.models.Meter;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Payment;
import kr.co.priratra.neivee.models.Penalty;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.ReservationChange;
import kr.co.priratra.neivee.models.ReturnItem;

/**
 * Registered as the swipe-to-refresh listener in initToolbar, so a pull gesture runs onRefresh.
 */
public class ReservationDetailActivity extends AppbarActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read under its own lock by updateActionButtons, and exposed to outside callbacks through
     * getReservationState.
     */
    public final ReservationTimeSpan reservationState = new ReservationTimeSpan();

    /**
     * Created and started in onCreate, and stopped in cancelReservationLoad and onDestroy.
     */
    public ActivityPoller<Reservation> reservationLoader;
    /**
     * Guards onRefresh against overlapping loads; set there and cleared only by stopRefreshing
     * once the combined request ends.
     */
    public boolean refreshing = false;
    /**
     * Comes from the "reservation_id" intent extra or saved state, defaulting to 0; onRefresh
     * treats any value of 0 or less as a load error.
     */
    public long reservationId;
    public SwipeRefreshController refreshController;
    public ReservationStatusWatcher statusWatcher;
    /**
     * Last result of onReturnStatus, re-applied to the action buttons at the end of every bind.
     */
    public boolean delaying = false;
    public PayItemAdapter billAdapter;
    public ReservationHeaderCell headerCell;
    /**
     * Its startAt and endAt double as the current reservation times that changeTimes checks; both
     * stay 0 until the first successful bind.
     */
    public CountdownTask countdownTask;
    /**
     * The no-argument Handler uses the looper of the thread that builds the activity, so the
     * countdown runs there.
     */
    public Handler handler = new Handler();
    /**
     * The assignment id from the last bind, sent with showDefects; 0 if no bind had an assignment.
     */
    public long carId;
    public long spotId;
    /**
     * Built by bindReservation and attached to the message menu item in onCreateOptionsMenu; null
     * until the first bind.
     */
    public View.OnClickListener messageClickListener;
    public CheckoutAdapter checkoutAdapter;
    /**
     * Start and end of the last bound reservation, or the values restored from saved state; the
     * baseline for the change-history labels and the extras passed to the time changer.
     */
    public Pair<Long, Long> dateRange;

    /**
     * Hides the bottom bar once the start is ten minutes away or less,
     * otherwise checks again a minute later.
     */
    public class CountdownTask implements Runnable {

        /**
         * A startAt of 0 means no reservation is bound yet, and run then does nothing and does not
         * repost itself.
         */
        public long startAt, endAt;

        public CountdownTask(long startAt, long endAt) {
            this.startAt = startAt;
            this.endAt = endAt;
        }

        @Override
        public void run() {
            // Example: a start 15 minutes away gives diff 900000, above 600000, so the check runs
            // again in 60000 ms; five minutes later diff is 600000 and the bar is hidden. A start
            // already passed gives a negative diff and hides it at once.
            if (this.startAt > 0) {
                long diff = this.startAt - System.currentTimeMillis();
                if (diff <= 600000L)
                    updateBottomBar(false);
                else handler.postDelayed(countdownTask, 60000L);
            }
        }
    }

    /**
     * Lets helper callbacks that only hold the activity reach its time span.
     */
    public static ReservationTimeSpan getReservationState(ReservationDetailActivity activity) {
        return activity.reservationState;
    }

    /**
     * Dismissing this dialog finishes the activity, so every load error ends the screen.
     */
    public final void showLoadError() {
        showAlertDialogWithButtons(getString(R.string.alert_failed_get_reserve_detail),
                R.string.confirm, 0, true, null, null, dialog -> supportFinishAfterTransition());
    }

    /**
     * Both the spinner and the flag must be cleared, or the next onRefresh would return early.
     */
    public final void stopRefreshing() {
        if (this.refreshController != null) this.refreshController.mSwipeRefreshLayout.setRefreshing(false);
        this.refreshing = false;
    }

    public final void cancelReservationLoad() {
        if (this.reservationLoader != null) this.reservationLoader.stop();
    }

    /**
     * Called from onDestroy so the status watcher stops delivering to a destroyed activity.
     */
    public final void cancelDetailLoad() {
        if (this.statusWatcher != null) this.statusWatcher.unsubscribe();
    }

    /**
     * Two network steps run in order: the penalty is fetched first so the confirmation can quote
     * it, and the cancellation is sent only after the user confirms. Each step shows its own
     * progress dialog and dismisses it when that step ends with success or error.
     */
    public void cancel() {
        showProgressDialog(getString(R.string.msg_wait), false);

        Observable<Penalty> penaltyObservable0 = ApiClient.getInstance().getReservationPenalty(this.reservationId);
        if (penaltyObservable0 == null) throw new IllegalArgumentException();

        Observable<Penalty> penaltyObservable = CommonUtils.onMainThreadRetried(penaltyObservable0.subscribeOn(Schedulers.io()), 1L);

        // bindUntilEvent ends the stream at DESTROY, so no dialog is shown for a destroyed
        // activity; failures go to PenaltyErrorCallback.
        addDisposable(penaltyObservable.compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .doOnTerminate(this::dismissProgressDialog)
                .subscribe((penalty) -> {
                    String penaltyString = null;
                    // A null penalty is a failure; a zero or negative amount leaves penaltyString
                    // null and the plain question is asked. Example: a penalty of 5000 is
                    // formatted by TextHelper.formatNumber and put into the penalty variant of the
                    // question.
                    if (penalty != null) {
                        int amount = penalty.penalty;
                        if (amount > 0)
                            penaltyString = TextHelper.formatNumber(amount);

                        showAlertDialogWithButtons(null == penaltyString
                                ? getString(R.string.alert_ask_cancel_reserve)
                                : getString(R.string.alert_ask_cancel_reserve_penalty, penaltyString),
                                R.string.action_cancel_reservation, R.string.action_no, true, (dlg, which) -> {

                                    showProgressDialog(getString(R.string.msg_cancelling_reservation), false);

                                    // Runs only from the positive button; the "no" button has no
                                    // listener, so declining leaves the reservation as it is.
                                    Completable cancelObservable0 = ApiClient.getInstance().cancelReservation(reservationId);
                                    if (null == cancelObservable0)
                                        throw new IllegalArgumentException("No completable object.");

                                    Completable cancelObservable = cancelObservable0
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread());

                                    addDisposable(cancelObservable
                                            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                                            .doOnTerminate(this::dismissProgressDialog)
                                            .subscribe(() -> {

                                                // Logs the cancellation with the reservation id
                                                // under the analytics key from resources.
                                                Bundle b = new Bundle();
                                                b.putLong(getString(R.string.fb_ep_reservation_id), reservationId);
                                                logAnalyticsEvent("cancel_reservation", b);

                                                showAlertDialogWithButtons(getString(R.string.alert_completed_cancel_reserve),
                                                        R.string.confirm, 0, true, null, null, d -> {
                                                            // A LoadingEvent(true) goes out on the shared bus
                                                            // before the screen closes, for whatever listens
                                                            // there.
                                                            EventBus bus = EventBus.instance;
                                                            bus.subject.onNext(new LoadingEvent(true));

                                                            // The stored reservation is replaced by an empty one
                                                            // only when it is complete and has this id, so a
                                                            // stored different reservation is kept.
                                                            Reservation r = AppPreferences.getReservation();
                                                            if (null != r && !r.isIncomplete() && r.id == reservationId)
                                                                AppPreferences.saveReservation(new Reservation());

                                                            supportFinishAfterTransition();
                                                        });
                                            }, new CancelReservationErrorCallback(this, this)));
                                }, null, null);
                    } else showAlertDialog(getString(R.string.alert_failed_cancel_reserve));
                }, new PenaltyErrorCallback(this, this)));
    }

    /**
     * Asks first, then fetches the changeable limits and opens the time changer only if the limits
     * leave room to move the start earlier or the end later; otherwise it reports that no
     * extension is possible.
     */
    public void changeTimes() {
        showAlertDialogWithButtons(getString(R.string.alert_ask_extend_time),
                R.string.confirm, R.string.cancel, true,
                (dialog, which) -> {
                    showProgressDialog(getString(R.string.msg_checking_extension), false);
                    Observable<Changeable> changeableObservable0 = ApiClient.getInstance().getReservationChangeable(this.reservationId);
                    if (null == changeableObservable0)
                        throw new IllegalArgumentException();

                    Observable<Changeable> changeableObservable = CommonUtils.onMainThreadRetried(changeableObservable0.subscribeOn(Schedulers.io()), 1L);

                    addDisposable(changeableObservable.compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                            .doOnTerminate(this::dismissProgressDialog)
                            .subscribe(change -> {
                                boolean canExtend = false;
                                Changeable c = new Changeable();
                                if (change != null && !change.isLimitUnset()) {
                                    // Requires both bound times and start before end; before the
                                    // first bind both are 0, so the request ends in the
                                    // no-extension alert.
                                    boolean dateRangeOK = this.countdownTask.startAt > 0 && this.countdownTask.endAt > 0 && this.countdownTask.startAt < this.countdownTask.endAt;
                                    if (dateRangeOK) {
                                        // The start limit goes through roundToTenMinutes and the
                                        // end limit through roundDownToTenMinutes before
                                        // comparing.
                                        c.start_limit = DateUtils.roundToTenMinutes(change.start_limit);
                                        c.end_limit = DateUtils.roundDownToTenMinutes(change.end_limit);

                                        // Example: bound times 10:00 to 12:00 and rounded limits
                                        // 10:00 and 13:00; the start limit is not earlier but the
                                        // end limit is later, so extension is offered. Limits
                                        // equal to the bound times give false.
                                        canExtend = c.start_limit < this.countdownTask.startAt || c.end_limit > this.countdownTask.endAt;
                                    }
                                }

                                if (canExtend) {
                                    Intent extendIntent = new Intent(getApplicationContext(), ReservedTimeChangerActivity.class);
                                    // Passes the rounded limits, not the raw response. dateRangeOK
                                    // can only hold after a bind, which also sets dateRange, so
                                    // the pair read below is not null.
                                    extendIntent.putExtra(Changeable.class.getName(), Model.toJson2(c, Changeable.class));
                                    extendIntent.putExtra("reservation_id", this.reservationId);
                                    extendIntent.putExtra("spot_id", this.spotId);
                                    extendIntent.putExtra("start_at", this.dateRange.first);
                                    extendIntent.putExtra("end_at", this.dateRange.second);
                                    AppHelper.startWithTransition(this, extendIntent, null);
                                } else showAlertDialog(getText(R.string.alert_nomore_extension));
                            }, new ExtensionErrorCallback(this, this)));
                }, null, null);
    }

    /**
     * Static helpers let the error callbacks show alerts and rebind through the activity.
     */
    public static void showMessageFrom(ReservationDetailActivity activity, int messageResId) {
        activity.showAlertDialog(activity.getText(messageResId));
    }

    public static void showCancelFailure(ReservationDetailActivity activity) {
        activity.showAlertDialog(activity.getString(R.string.alert_failed_cancel_reserve));
    }

    public static void bindReservation(ReservationDetailActivity activity, Reservation info, boolean refresh) {
        activity.bindReservation(info, refresh);
    }

    public static void updateBottomBar(ReservationDetailActivity activity, boolean immediate) {
        activity.updateBottomBar(immediate);
    }

    /** Disables cancelling and changing the times while the return is delayed. */
    public final synchronized void updateActionButtons(boolean delaying) {
        synchronized (this.reservationState) {
            boolean isActing = this.reservationState.startTime > 0 && this.reservationState.endTime > 0 && (this.reservationState.startTime == this.reservationState.endTime);
            if (isActing) {
                View cancel = this.v_bottom.findViewById(R.id.action_cancel);
                this.enabledSetter.set(cancel, !delaying, 0);
                View changeTime = this.v_bottom.findViewById(R.id.action_change_times);
                this.enabledSetter.set(changeTime, !delaying, 0);
            }
        }
    }

    /**
     * Only the exact status "return_delaying" counts as delaying; any other value, null included,
     * clears the flag and re-enables the buttons.
     */
    public void onReturnStatus(String status) throws Exception {
        this.delaying = "return_delaying".equals(status);
        updateActionButtons(this.delaying);
    }

    /**
     * Both setters ignore the index argument.
     */
    public Setter<View, Boolean> visibilitySetter = (view, value, index) -> view.setVisibility(value ? View.VISIBLE : View.GONE);

    public Setter<View, Boolean> enabledSetter = (view, value, index) -> view.setEnabled(value);

    public LinearLayout v_defect;
    public TextView tv_user_defects;
    /**
     * A null or incomplete reservation only shows the load error, which closes the screen.
     * Otherwise the countdown's times, dateRange and spotId are written first, because the
     * countdown, changeTimes and the extras of other screens read them. The refresh flag picks
     * animated changes for refreshes and instant ones for the first bind.
     */
    public final void bindReservation(Reservation info, boolean refresh) {
        if (info != null && !info.isIncomplete()) {
            this.countdownTask.startAt = info.start_at;
            this.countdownTask.endAt = info.end_at;
            this.dateRange = Pair.create(info.start_at, info.end_at);
            this.spotId = info.spot_id;

            if (refresh) handler.removeCallbacks(countdownTask);
            // Removing before posting keeps a single pending countdown, so repeated binds never
            // run several at once.
            handler.removeCallbacks(countdownTask);
            // The posted check runs after this method returns, so an upcoming reservation within
            // ten minutes of its start is faded in below and then hidden by the countdown.
            handler.postDelayed(countdownTask, 0L);

            // Any status outside these four leaves all four flags false.
            String status = info.status_str;
            boolean isDriving = "driving".equals(status),
                    isUpcoming = "reserved".equals(status),
                    isDone = "past".equals(status),
                    isCanceled = "canceled".equals(status);

            this.tv_start.setText(DateUtils.formatDateWithWeekday(info.start_at));
            this.tv_end.setText(DateUtils.formatDateWithWeekday(info.end_at));

            // Example: an upcoming reservation bound on refresh fades the bar in over 200 ms, and
            // on the first bind instantly; any other status hides it, instantly on the first bind.
            if (isUpcoming) AppUtils.fadeIn(this.v_bottom, refresh ? 200L : 0L);
            else updateBottomBar(!refresh);

            this.headerCell.setHighlighted(isUpcoming || isDriving);
            AppPreferences.getUser();
            this.headerCell.bindReservation(info);

            // The cancel row shows only for canceled reservations, the interval row for all
            // others, and the condition rows only for driving or past ones.
            setViewVisible(this.tr_cancel, isCanceled);
            setViewVisible(this.tr_interval, !isCanceled);
            setViewVisible(this.tr_conditions, isDriving || isDone);
            setViewVisible(findViewById(R.id.condition_top_line), !isCanceled && !isUpcoming);
            setViewVisible(findViewById(R.id.canceled_total_charge), isCanceled);

            boolean hasEv = false;
            // Without an assignment, carId, the spot and parking lot texts, the location button
            // and the EV flag keep their earlier values.
            if (null != info.assignment) {
                this.carId = info.assignment.id;
                if (null != info.assignment.spot)
                    this.tv_spot.setText(info.assignment.spot.name);
                if (null != info.assignment.parkinglot) {
                    this.tv_parkinglot.setText(info.assignment.parkinglot.getFullName());
                    // The listener reads the parking lot html when clicked, from the reservation
                    // captured here.
                    findViewById(R.id.btn_location).setOnClickListener(v -> {
                        Intent locIntent = new Intent(getApplicationContext(), CarLocationActivity.class);
                        locIntent.putExtra("html", info.assignment.parkinglot.html);
                        AppHelper.startWithTransition(this, locIntent, null);
                    });
                }
                // A missing model gives an empty fuel string, so the reservation is not treated as
                // EV.
                String fuel = info.assignment.model != null ? info.assignment.model.getFuel() : "";
                boolean isEv = fuel.contains(getString(R.string.fuel_type_ev));
                hasEv = isEv;
                // billAdapter.hasCancel takes the EV flag, which later decides whether the meter
                // charge row is listed.
                this.billAdapter.hasCancel = isEv;
            }

            if (isCanceled) {
                TextView cancelDate = this.tr_cancel.findViewById(R.id.cancel_date);
                cancelDate.setText(DateUtils.formatDateWithWeekday(info.canceled_at));

                setViewsVisible(new View[]{this.tr_earnings, this.findViewById(R.id.earnings_top_line)}, false);
            } else {
                TextView textView;
                // Driving, past and unknown statuses reach this branch; upcoming ones only hide
                // the earnings.
                if (!isUpcoming) {
                    textView = this.tr_conditions.findViewById(R.id.fuel_checked);
                    String fuelLabel = getString(hasEv ? R.string.starting_fuel_ev : R.string.starting_fuel);
                    textView.setText(new StringBuilder(fuelLabel).append(" ").append(info.check_fuel_percent).append(getString(R.string.percent)));

                    TextView returned = this.tr_conditions.findViewById(R.id.fuel_returned);
                    // The returned-fuel line needs both a past status and return info, but the
                    // return data below is used whenever return info exists.
                    boolean hasReturnInfo = info.returns != null;
                    setViewVisible(returned, isDone && hasReturnInfo);
                    if (hasReturnInfo) {
                        ReturnItem item = info.returns;
                        // Must be set before the bill list is rebuilt below, which reads
                        // adapter.meter for the EV charge row.
                        this.billAdapter.meter = item.meter;

                        // Stays 0 when the fuel block or its current reading is missing, so the
                        // line then shows 0 percent.
                        short fuelPercent = 0;
                        if (item.fuel != null && item.fuel.current != null)
                            fuelPercent = item.fuel.current.percent;
                        fuelLabel = getString(hasEv ? R.string.returned_fuel_ev : R.string.returned_fuel);
                        returned.setText(new StringBuilder(fuelLabel).append(" ").append(fuelPercent).append(getString(R.string.percent)));

                        int earliness = item.earlyreturn_reward;
                        int balance = item.kakeycash_earned;
                        int fuelBack = item.fuel_reward;

                        // Example: an early reward of 1000 with the other two 0 shows the earnings
                        // table with only the early-return row.
                        boolean overfuel = balance > 0, early = earliness > 0, fuelReward = fuelBack > 0;
                        setViewsVisible(new View[]{this.tr_earnings, this.findViewById(R.id.earnings_top_line)}, early || overfuel || fuelReward);

                        View fuelOverbalanced = tr_earnings.findViewById(R.id.fuel_overbalanced_layout);
                        View earlyReturn = tr_earnings.findViewById(R.id.early_return_layout);
                        View fuelReturn = tr_earnings.findViewById(R.id.fuel_reward_layout);

                        setViewVisible(earlyReturn, early);
                        setViewVisible(fuelOverbalanced, overfuel);
                        setViewVisible(fuelReturn, fuelReward);

                        if (early) {
                            TextView early_reward_name = earlyReturn.findViewById(R.id.method);
                            early_reward_name.setText(R.string.cash_early_return);
                            TextView early_reward = earlyReturn.findViewById(R.id.charge);
                            early_reward.setText(getString(R.string.format_won, TextHelper.formatNumber(earliness)));
                        }
                        if (overfuel) {
                            TextView overfuel_reward_name = fuelOverbalanced.findViewById(R.id.method);
                            overfuel_reward_name.setText(R.string.over_fuel_charge);
                            TextView overfuel_reward = fuelOverbalanced.findViewById(R.id.charge);
                            overfuel_reward.setText(getString(R.string.format_won, TextHelper.formatNumber(balance)));
                        }

                        if (fuelReward) {
                            TextView fuel_reward_name = fuelReturn.findViewById(R.id.method);
                            fuel_reward_name.setText(R.string.cash_fuel_reward);
                            TextView fuel_reward = fuelReturn.findViewById(R.id.charge);
                            fuel_reward.setText(getString(R.string.format_won, TextHelper.formatNumber(fuelBack)));
                        }
                    } else setViewsVisible(new View[]{this.tr_earnings, this.findViewById(R.id.earnings_top_line)}, false);

                    // The defect box shows only while driving; its counts are filled only when
                    // defects_count is present.
                    this.setViewVisible(v_defect, isDriving);
                    if (isDriving && null != info.defects_count) {
                        ((TextView) v_defect.findViewById(R.id.defects_checked)).setText(getString(R.string.prev_defects, info.defects_count.total));
                        tv_user_defects.setText(getString(R.string.users_defects, info.defects_count.by_user));
                        // setPaintFlags replaces all paint flags with underline alone.
                        tv_user_defects.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
                        tv_user_defects.setVisibility(info.defects_count.by_user > 0 ? View.VISIBLE : View.GONE);
                    }
                } else setViewsVisible(new View[]{this.tr_earnings, this.findViewById(R.id.earnings_top_line)}, false);

                // Reached for every status except canceled, whose interval row is hidden.
                textView = this.tr_interval.findViewById(R.id.interval);
                textView.setText(DateUtils.formatDurationBetween(info.start_at, info.end_at));
            }

            Payment p = info.payment;

            // Example: a canceled reservation with total 30000 and cancel_penalty 5000 shows
            // 25000; the penalty row shows only when the penalty is above 0.
            if (p != null) {
                int total = p.total;
                if (isCanceled) total -= p.cancel_penalty;

                this.tv_total_charge.setText(getString(R.string.format_won, TextHelper.formatNumber(total)));

                this.setViewVisible(this.tr_penalty, info.payment.cancel_penalty > 0);
                TextView penalty = this.tr_penalty.findViewById(R.id.penalty);
                penalty.setText(getString(R.string.format_won, TextHelper.formatNumber(info.payment.cancel_penalty)));
            }

            // Bill items; penalties are only listed once the rental is no longer driving.
            PayItemAdapter adapter = this.billAdapter;
            Payment bill = info.payment;
            Delay delay = info.returns != null ? info.returns.delay : null;
            // The list is rebuilt from scratch on every bind, so a refresh never duplicates rows;
            // with no payment it stays empty.
            adapter.items.clear();
            if (bill != null) {
                // The rental row, rental plus extension, is always first when a payment exists,
                // and is the only row built with true as its third argument.
                adapter.items.add(new PayItemAdapter.PayItem(adapter.context.getString(R.string.rental_cost),
                        bill.rental + bill.extension, true, isCanceled));
                if (bill.promotion != 0)
                    adapter.items.add(new PayItemAdapter.PayItem(adapter.context.getString(R.string.dc_promotion),
                            bill.promotion, false, isCanceled));
                if (bill.coupon != 0)
                    adapter.items.add(new PayItemAdapter.PayItem(adapter.context.getString(R.string.discount_coupon),
                            bill.coupon, false, isCanceled));
                // The sign of the cash amount picks the label: negative uses named_cash, positive
                // uses payoff_charge.
                if (bill.kakeycash_used != 0)
                    adapter.items.add(new PayItemAdapter.PayItem(adapter.context.getString(bill.kakeycash_used < 0
                            ? R.string.named_cash : R.string.payoff_charge), bill.kakeycash_used, false, isCanceled));
                if (adapter.hasCancel) {
                    Meter meter = adapter.meter;
                    // Listed only for EV reservations whose meter was set from return info.
                    if (meter != null) adapter.addItem(R.string.check_label_ev_charge, meter.charge);
                }
                if (bill.toll != 0 && !isDriving) adapter.addItem(R.string.highpass, bill.toll);
                if (delay != null && delay.penalty != 0 && !isDriving) adapter.addItem(R.string.penalty_kr, delay.penalty);
                if (bill.car_repair != 0 && !isDriving) adapter.addItem(R.string.repair_charge, bill.car_repair);
                if (bill.car_idle != 0 && !isDriving) adapter.addItem(R.string.idle_compensation, bill.car_idle);
                if (bill.fuel != 0 && !isDriving) adapter.addItem(R.string.deficit_fuel_charge, bill.fuel);
                if (!isDriving) {
                    if (bill.low_fuel_penalty != 0) adapter.addItem(R.string.penalty_low_fuel, bill.low_fuel_penalty);
                    if (bill.smoking_penalty != 0) adapter.addItem(R.string.penalty_smoking, bill.smoking_penalty);
                    if (bill.key_lost_penalty != 0) adapter.addItem(R.string.penalty_key_lost, bill.key_lost_penalty);
                    if (bill.light_penalty != 0) adapter.addItem(R.string.penalty_light_on, bill.light_penalty);
                    if (bill.dirty_penalty != 0) adapter.addItem(R.string.penalty_dirty, bill.dirty_penalty);
                    if (bill.parking_penalty != 0) adapter.addItem(R.string.penalty_parking, bill.parking_penalty);
                    if (bill.report_damage_penalty != 0) adapter.addItem(R.string.penalty_report_damage, bill.report_damage_penalty);
                    if (bill.dui_penalty != 0) adapter.addItem(R.string.penalty_dui, bill.dui_penalty);
                    if (bill.ev_charge_penalty != 0) adapter.addItem(R.string.penalty_ev_charge, bill.ev_charge_penalty);
                    if (bill.report_accident_penalty != 0) adapter.addItem(R.string.penalty_report_accident, bill.report_accident_penalty);
                }
                // Unlike the rows above, unpaid and other charges are listed in any status.
                if (bill.misc != 0) adapter.addItem(R.string.charge_unpaid, bill.misc);
                if (bill.manual_others != 0) adapter.addItem(R.string.etc, bill.manual_others);
            }
            // One full notify is needed because the whole list was replaced.
            adapter.notifyDataSetChanged();

            // Captures this reservation, so the message screen gets the id, the renter name (empty
            // when there is no renter) and the reservation as JSON from the last bind.
            this.messageClickListener = v -> {
                Intent messageIntent = new Intent(getApplicationContext(), MessageActivity.class);
                messageIntent.putExtra("reservation_id", info.id);
                String rname = "";
                if (info.renter != null) rname = info.renter.name;
                messageIntent.putExtra("renter_name", rname);
                messageIntent.putExtra(Reservation.class.getName(), Model.toJson2(info, Reservation.class));
                AppHelper.startWithTransition(this, messageIntent, null);
            };

            // Re-applies the last return status, then invalidates the menu so onCreateOptionsMenu
            // attaches the new message listener.
            updateActionButtons(this.delaying);
            supportInvalidateOptionsMenu();
        } else showLoadError();
    }

    public final void setViewVisible(View v, boolean visible) {
        this.visibilitySetter.set(v, visible, 0);
    }

    /**
     * Each view gets its index passed to the setter, which ignores it.
     */
    public final void setViewsVisible(View[] views, boolean visible) {
        Boolean value = visible;
        for (int i = 0; i < views.length; i++)
            this.visibilitySetter.set(views[i], value, i);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_reservation_detail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops any running loader before replacing it with a new one.
        cancelReservationLoad();
        this.reservationLoader = new ReservationDetailLoader(this, this);
        this.reservationLoader.start();

        this.countdownTask = new CountdownTask(0, 0);
        if (savedInstanceState != null) {
            this.reservationId = savedInstanceState.getLong("reservation_id", 0);

            long startAt = savedInstanceState.getLong("start_at", 0), endAt = savedInstanceState.getLong("end_at", 0);
            this.dateRange = Pair.create(startAt, endAt);
            this.reservationState.setEndTime(this.reservationId);
        } else {
            Intent i = getIntent();
            if (null != i) {
                this.reservationId = i.getLongExtra("reservation_id", 0);
                reservationState.setEndTime(this.reservationId);
                String s = i.getStringExtra(Reservation.class.getName());
                Reservation info = Model.fromJson2(s, Reservation.class);
                // A reservation passed in the intent is shown at once with instant bar changes,
                // before the network refresh replaces it.
                if (null != info) this.bindReservation(info, false);
            }
        }

        // The refresh runs only when requireSignInWithDialog returns true; dismissing its dialog
        // finishes the activity.
        if (this.requireSignInWithDialog((dialog) -> supportFinishAfterTransition())) {
            onRefresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.reservation_detail, menu);

        MenuItem msg = menu.findItem(R.id.action_message);
        View v = msg.getActionView();
        v.setOnClickListener(this.messageClickListener);

        return true;
    }

    @Override
    public void onDestroy() {
        if (this.refreshController != null) this.refreshController.detachAppBar();
        if (this.reservationLoader != null) this.reservationLoader.stop();
        this.cancelDetailLoad();
        handler.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    @Override
    public boolean isScreenTracked() {
        return true;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return getString(R.string.fb_sc_reservation_detail);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onRefresh() {
        if (refreshing)
            return;

        refreshing = true;

        if (reservationId <= 0) {
            stopRefreshing();
            showLoadError();
        } else {
            Observable<Reservation> reservationObservable0 = ApiClient.getInstance().getReservation(reservationId);
            if (reservationObservable0 == null) throw new IllegalArgumentException();
            Observable<Reservation> reservationObservable = CommonUtils.onMainThreadRetried(reservationObservable0.subscribeOn(Schedulers.io()), 1L);

            Observable<List<ReservationChange>> reservationChangeObservable0 = ApiClient.getInstance().getReservationChanges(reservationId);
            if (null == reservationChangeObservable0)
                throw new IllegalArgumentException();
            Observable<List<ReservationChange>> reservationChangeObservable = CommonUtils.onMainThreadRetried(reservationChangeObservable0.subscribeOn(Schedulers.io()), 1L);

            Observable<List<Checkout>> checkoutsObservable0 = ApiClient.getInstance().getReservationCheckouts(reservationId);
            if (null == checkoutsObservable0)
                throw new IllegalArgumentException();
            Observable<List<Checkout>> checkoutsObservable = CommonUtils.onMainThreadRetried(checkoutsObservable0.subscribeOn(Schedulers.io()), 1L);

            // zip waits for one item from each of the three requests, binds the reservation and
            // checkouts, and yields whether binding succeeded; an error from any request goes to
            // ReservationRefreshCallback and doAfterTerminate clears the refresh state either way.
            addDisposable(Observable.zip(reservationObservable, reservationChangeObservable, checkoutsObservable, (reservation, changes, checkouts) -> {
                boolean okay = false;
                if (reservation != null && !reservation.isIncomplete()) {
                    bindReservation(reservation, true);

                    boolean startChanged = false, endChanged = false;

                    Pair<Long, Long> changedRange = null;

                    if (null != changes) {
                        // bindReservation has just set dateRange to the current times. The loop
                        // keeps the latest previous start above the current start and the earliest
                        // previous end below the current end. Example: current start 10:00 with
                        // changes from 10:30 and 11:00 gives 11:00, and the label shows the span
                        // from 10:00 to 11:00; current end 14:00 with a previous end of 12:00
                        // shows 12:00 to 14:00.
                        long calculatedStartTime = this.dateRange.first, calculatedEndTime = this.dateRange.second;
                        for (ReservationChange change : changes) {
                            if (change.isStartChanged() && change.from_start_at > calculatedStartTime)
                                calculatedStartTime = change.from_start_at;
                            if (change.isEndChanged() && change.from_end_at < calculatedEndTime)
                                calculatedEndTime = change.from_end_at;

                        }
                        changedRange = Pair.create(calculatedStartTime, calculatedEndTime);
                        startChanged = changedRange.first > this.dateRange.first;
                        endChanged = changedRange.second < this.dateRange.second;
                        if (startChanged)
                            this.tv_start_extension.setText(getString(R.string.time_changed_with, DateUtils.formatDurationBetween(this.dateRange.first, changedRange.first)));
                        if (endChanged)
                            this.tv_end_extension.setText(getString(R.string.time_changed_with, DateUtils.formatDurationBetween(changedRange.second, this.dateRange.second)));
                    }

                    // Labels are hidden when there is no change history or no moved time, so stale
                    // labels from an earlier refresh do not remain.
                    setViewVisible(this.tv_start_extension, startChanged);
                    setViewVisible(this.tv_end_extension, endChanged);

                    setExtensionMargin(this.tv_start, startChanged);
                    setExtensionMargin(this.tv_end, endChanged);

                    // The checkout list is swapped only if the adapter was created in initToolbar.
                    if (null != this.checkoutAdapter) {
                        this.checkoutAdapter.checkouts = checkouts;
                        this.checkoutAdapter.notifyDataSetChanged();
                    }
                    okay = true;
                }
                return okay;
            })
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                    .doAfterTerminate(this::stopRefreshing)
                    .subscribe((bool) -> {
                        // A false result means the reservation was missing or incomplete; binding
                        // null then shows the load error.
                        if (!bool)
                            bindReservation((Reservation) null, true);
                    }, new ReservationRefreshCallback(this, this)));
        }
    }

    public final void setExtensionMargin(TextView view, boolean hasExtension) {
        // The cast requires these views to sit in a RelativeLayout. A visible change label pulls
        // the time up by 32 dp; otherwise the margin goes back to 0.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int margin = 0;
        if (hasExtension) margin = - (int) DensityUtils.dpToPx(this, 32.0F);
        params.topMargin = margin;
        view.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.removeCallbacks(countdownTask);
        handler.postDelayed(countdownTask, 0L);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The range is saved only once it exists; onCreate reads both times with 0 as the default.
        super.onSaveInstanceState(outState);
        outState.putLong("reservation_id", reservationId);
        if (dateRange != null) {
            outState.putLong("start_at", dateRange.first);
            outState.putLong("end_at", dateRange.second);
        }
    }

    public void showDefects() {
        // carId is 0 when no bound reservation had an assignment.
        Intent withCarApart = new Intent(getApplicationContext(), DetailDefectsActivity.class);
        withCarApart.putExtra("reservation_id", this.reservationId);
        withCarApart.putExtra("car_id", this.carId);
        AppHelper.startWithTransition(this, withCarApart, null);
    }

    public final void updateBottomBar(boolean immediate) {
        // An immediate change fades out in 0 ms, otherwise over 200 ms.
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) v_bottom.getLayoutParams();
        // Removing the behavior keeps the coordinator from moving the bar back after it is hidden.
        p.setBehavior(null);
        v_bottom.setLayoutParams(p);
        AppUtils.fadeOut(v_bottom, immediate ? 0L : 200L);
    }

    public TextView tv_start, tv_end, tv_spot, tv_parkinglot, tv_total_charge;
    public TextView tv_start_extension, tv_end_extension;
    public TableRow tr_cancel, tr_interval, tr_conditions;
    public LinearLayout tr_penalty;
    public View v_bottom;
    public TableRow tr_earnings;
    public RecyclerView rv_charges, rv_checkouts;

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // The bottom bar starts hidden; a bind shows it for an upcoming reservation, and
        // updateBottomBar hides it, from the countdown or a bind.
        setViewVisible(this.v_bottom, false);
        this.headerCell = new ReservationHeaderCell(this, this.findViewById(android.R.id.content), false, true);
        this.rv_charges.setNestedScrollingEnabled(false);
        this.rv_charges.setLayoutManager(new LinearLayoutManager(this));
        this.rv_charges.addItemDecoration(new SpacingItemDecoration((int) DensityUtils.dpToPx(this, 2.0F), 0, false));
        this.billAdapter = new PayItemAdapter(this);
        this.rv_charges.setAdapter(this.billAdapter);

        this.rv_checkouts.setNestedScrollingEnabled(false);
        this.rv_checkouts.setLayoutManager(new LinearLayoutManager(this));
        this.rv_checkouts.addItemDecoration(new SpacingItemDecoration((int) DensityUtils.dpToPx(this, 2.0F), 0, false));
        this.checkoutAdapter = new CheckoutAdapter(this);
        this.rv_checkouts.setAdapter(this.checkoutAdapter);

        this.refreshController = new SwipeRefreshController(this);
        this.refreshController.attachAppBar();
        this.refreshController.setRefreshListener(this);
    }

}
