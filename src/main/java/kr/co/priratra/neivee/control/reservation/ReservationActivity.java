/*
 * Runs the car reservation screen: it builds a table of selectable days, drives three number
 * pickers (date, hour, ten-minute step) and a start/end tab view, shows the car's booked intervals
 * on a schedule graph, and sends checkout, unpaid-bill repayment and waiting-list registration to
 * the API client. onCreate reads the car and time from the intent, fills reservationOptions
 * through applyCarInfo, picks a free slot with computeTimeSlot and pushes it into the pickers with
 * applyTimeSelection. Each picker or tab change recomputes the pickers' minimum and maximum from
 * dateSlots, bufferMillis and the other end of the range. Event-bus subscriptions and a view model
 * switch the bottom buttons and start reserving or repaying, and each request is bound to the
 * DESTROY or STOP lifecycle event.
 */
package kr.co.priratra.neivee.control.reservation;

import android.animation.LayoutTransition;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.Transition;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProviders;

import com.squareup.phrase.Phrase;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.lib.core.main.ui.base.callback.EventBusParticipant;
import app.reservation.ui.CarLoadCallback;
import app.reservation.ui.CouponOptionFragment;
import app.reservation.ui.OverlayController;
import app.reservation.ui.ProductErrorCallback;
import app.reservation.ui.ReservationCarSelector;
import app.lib.core.main.ui.reservation.ReservationViewModel;
import app.lib.core.main.ui.reservation.ReservationViewState;
import app.reservation.ui.ReturnRequestErrorCallback;
import app.reservation.ui.SimpleReservationCarSelector;
import app.reservation.ui.TransitionStateListener;
import app.reservation.ui.UnpaidCheckoutCallback;
import app.lib.core.main.ui.reservation.UnpaidState;
import app.reservation.ui.UnpaidWarningAnimationListener;
import app.lib.core.main.ui.reservation.WaitingDialogFragment;
import app.event.bus.CancelEvent;
import app.event.bus.ConnectionEvent;
import app.event.bus.DurationEvent;
import app.event.bus.ErrorEvent;
import app.event.bus.EventBus;
import app.event.bus.RangeEvent;
import app.event.bus.StopEvent;
import app.notification.NotificationChannels;
import app.prefs.PreferenceStore;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.async.StringCrypto;
import app.async.UriRouter;
import app.ui2.DateUtils;
import app.util.common.CommonUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.home.ScheduleView2;
import kr.co.priratra.neivee.control.service.ReservationCancelingJob;
import kr.co.priratra.neivee.models.Bill;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.OptionBox;
import kr.co.priratra.neivee.models.Product;
import kr.co.priratra.neivee.models.ReservationStatusBrief;
import kr.co.priratra.neivee.models.ReservationWaiting;
import kr.co.priratra.neivee.models.SpotBindCard;
import kr.co.priratra.neivee.models.TotalPrice;
import kr.co.priratra.neivee.models.Unpaid;
import kr.co.priratra.neivee.models.response.Paged;
import kr.co.priratra.neivee.ui.picker.NumberPicker;

public class ReservationActivity extends BaseReservationActivity implements EventBusParticipant, OverlayController {

    public Button btn_get_waiting;
    public ScheduleCell2 scheduleCell;
    public View v_picker_parent;
    public View v_desc;
    public LinearLayout v_bottom_btns;
    /**
     * Panel that showUnpaidWarning slides up and fades in once an unpaid bill with a usable card
     * is found, and slides back down after repayment or a connection event.
     */
    public View v_unpaid_warning;

    /**
     * Day table keyed 0..maxRentDay: key 0 is the current time, the middle keys are midnights of
     * the following days, and the last key is the end-of-range midnight; the pickers read
     * calendars from it by index.
     */
    public SparseArray<Calendar> dateSlots = new SparseArray<>();
    /**
     * Index into dateSlots of the intent's date, set in initDateSlots; setupHourPicker and
     * setupMinutePicker take their lower bounds from this slot.
     */
    public int currentDateIndex;
    /**
     * Holds car, spot and model ids plus price and the chosen start and end; it is created in
     * onCreate, so methods that read it must run after that.
     */
    public OptionBox reservationOptions;
    /**
     * Set to the minimum rental duration in onCreate; it is added to the start when bounding the
     * end pickers and subtracted from booked starts in computeTimeSlot.
     */
    public long bufferMillis;
    /**
     * Set from DurationEvent.endIndex before reserving; sendAnalytics reads it to tag coupon
     * usage.
     */
    public int couponCount;
    /**
     * Read from the "available_coupons" intent extra, defaulting to 0; used only for the analytics
     * coupon tag.
     */
    public int downloadableCouponCount;
    /**
     * True while a day's schedule request from the date picker is running, so a second date change
     * does not start another request; reset when that request terminates or is disposed.
     */
    public boolean scheduleLoading = false;
    /**
     * When true, getWaiting does nothing even in the HALF_WEIGHT state.
     */
    public boolean waitingLocked = false;
    public ReservationViewModel reservationViewModel;
    /**
     * Guards CancelEvent repayment so only one repayment request runs at a time; reset after the
     * request terminates or when no card is available.
     */
    public boolean checkoutInProgress = false;
    /**
     * Cached unpaid-bill lookup: loaded marks that a complete unpaid bill was found and the
     * warning shown, so the next check opens the unpaid panel instead of asking the server again.
     */
    public UnpaidState unpaidState;

    /**
     * Static entry for selector callbacks; it forwards to setupScheduleForCar, which fills the
     * pickers and dismisses the progress dialog.
     */
    public static void openReservation(ReservationActivity activity, Car car, long nano, long durationMillis) {
        activity.setupScheduleForCar(car, nano, durationMillis);
    }

    @NonNull
    @Override
    public String getScreenName() {
        return getString(R.string.fb_sc_reservation);
    }

    /**
     * Once the enter transition ends, marks the schedule cell ready and starts its load; the null
     * check covers an end that arrives before initToolbar created the cell.
     */
    @Override
    public void publishTransitionEnd() {
        super.publishTransitionEnd();
        if (scheduleCell != null) {
            scheduleCell.ready = true;
            scheduleCell.tryStartLoad();
        }
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_reservation);
    }

    /**
     * Builds dateSlots before the base class sets up pickers. Example: max_date_threshold 30 and
     * max_rental_days 7 give maxRentDay 36, so key 0 is now, keys 1..35 are midnights of the next
     * 35 days and key 36 is midnight 36 days ahead, 37 entries in all.
     */
    @Override
    public void initDateSlots() {
        Calendar intentCal = getIntentCalendar();
        Calendar startDate = Calendar.getInstance(Locale.getDefault());
        // The base time goes through DateUtils.roundToTenMinutes so it lines up with the minute
        // picker, whose values are minutes divided by ten.
        startDate.setTimeInMillis(DateUtils.roundToTenMinutes(startDate.getTimeInMillis()));
        final int maxAvailDay = getResources().getInteger(R.integer.max_date_threshold);
        final int max_rental_days = getMaxRentalDays();
        final int maxRentDay = maxAvailDay + max_rental_days - 1;

        dateSlots.put(0, startDate);
        // The last slot is a clone of the start moved maxRentDay days and set to 00:00, so it
        // marks the end day itself rather than the current time of day.
        Calendar endDate = (Calendar) startDate.clone();
        endDate.add(Calendar.DAY_OF_MONTH, maxRentDay);
        endDate.set(Calendar.HOUR_OF_DAY, 0);
        endDate.set(Calendar.MINUTE, 0);

        // Middle slots start at the midnight after today; each entry is a clone, because the loop
        // keeps advancing startMidDate and shared instances would all end on the last day.
        Calendar startMidDate = (Calendar) startDate.clone();
        startMidDate.add(Calendar.DAY_OF_MONTH, 1);
        startMidDate.set(Calendar.HOUR_OF_DAY, 0);
        startMidDate.set(Calendar.MINUTE, 0);
        for (int i = 1; i < maxRentDay; i++) {
            Calendar cal = (Calendar) startMidDate.clone();
            dateSlots.put(i, cal);
            startMidDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        dateSlots.put(maxRentDay, endDate);
        // Computed before super.initDateSlots so the base setup and the hour and minute pickers
        // see the intent day's index.
        currentDateIndex = computeDateIndex(dateSlots, intentCal);
        super.initDateSlots();
    }

    /**
     * The reservation counts as out of range once the selected start is at or before the current
     * time.
     */
    @Override
    public boolean isOutOfReservationRange() {
        return mDateTimeTabView.getStartDay().getTimeInMillis() <= System.currentTimeMillis();
    }

    /**
     * Gate before assigning a card: the spot must be verified and the chosen range must meet the
     * minimum duration, and each failure shows its own alert and returns false.
     */
    @Override
    public boolean shouldAssignSpotCard() {
        if (!isVerifiedSpot(reservationOptions.spotId)) {
            showAlertDialog(getString(R.string.alert_error_spot_not_verified));
            return false;
        }
        if (mDateTimeTabView.isShorterThanMinDuration()) {
            showAlertDialog(getString(R.string.rental_time_min_limit, DateUtils.formatDuration(getMinimumRentalDuration())));
            return false;
        }
        return true;
    }

    @Override
    public void onCheckoutEvent(@NonNull ErrorEvent event) {
        supportFinishAfterTransition();
    }

    /**
     * Offers to request a return notice for the car. On confirm it first needs notifications:
     * AppHelper's flag is checked, then ensureNotificationsEnabled, which may show a settings
     * dialog and return false, in which case the progress dialog is closed and no request is sent.
     */
    @Override
    public void showBillDelayedByOtherUser() {
        showAlertDialogWithButtons(getString(R.string.alert_error_delayed_car_wt_option),
                R.string.action_request_return_notice, R.string.close, true, (dialog, which) -> {
                    showProgressDialog(getString(R.string.msg_requesting), false);
                    if (!AppHelper.isNotificationOn() && !ensureNotificationsEnabled()) {
                        dismissProgressDialog();
                        return;
                    }
                    io.reactivex.Completable req = ApiClient.getInstance().notifyCarReturn(reservationOptions.carId);
                    // The progress dialog is dismissed on both success and failure through
                    // doOnTerminate; errors go to ReturnRequestErrorCallback.
                    if (req != null) {
                        addDisposable(req.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .doOnTerminate(this::dismissProgressDialog)
                                .subscribe(() -> {
                                    showAlertDialog(getString(R.string.alert_success_request_return_notice));
                                }, new ReturnRequestErrorCallback(this, this)));
                    } else {
                        throw new IllegalArgumentException("No completable object.");
                    }
                }, null, null);
    }

    @Override
    public void showBillAlreadyAssignedCar() {
        // When the car is already assigned, the only offered action is registering a waiting entry
        // for the same range.
        showAlertDialogWithButtons(getString(R.string.alert_error_already_assigned_wt_option),
                R.string.action_register_waiting, R.string.close, true, (dialog, which) -> {
                    registerWaiting();
                }, null, null);
    }

    /**
     * Rewrites each interval's start and end in place through DateUtils.roundToTenMinutes and
     * returns the same list; a null or empty list comes back unchanged.
     */
    public final List<Interval> convertIntervalTimes(List<Interval> reservations) {
        if (reservations != null && !reservations.isEmpty()) {
            for (Interval ri : reservations) {
                ri.start_at = DateUtils.roundToTenMinutes(ri.start_at); // convert to rounded
                ri.end_at = DateUtils.roundToTenMinutes(ri.end_at); // convert to rounded
            }
        }
        return reservations;
    }

    /**
     * Fetches the price for the chosen range, then stores price, start and end in
     * reservationOptions and opens CouponOptionFragment with the options as JSON and the target
     * spot id. endRequest runs after success or failure; failures show a toast asking to check the
     * conditions.
     */
    @Override
    public void onRequestStarted() {
        // A null observable from the client is treated as a programming error and throws
        // IllegalArgumentException, the same pattern the other requests below use.
        Observable<TotalPrice> priceReq = ApiClient.getInstance().getCarPrice(reservationOptions.carId, DateUtils.formatIsoDateTime(mDateTimeTabView.getStartDay().getTimeInMillis()), DateUtils.formatIsoDateTime(mDateTimeTabView.getEndDay().getTimeInMillis()));
        if (priceReq != null) {
            addDisposable(CommonUtils.onMainThreadRetried(priceReq.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .doAfterTerminate(this::endRequest)
                    .subscribe(product -> {
                        reservationOptions.rental = product.total_price;
                        // Start and end are read again from the tab view here, so the fragment
                        // receives the range that was priced.
                        reservationOptions.start = mDateTimeTabView.getStartDay().getTimeInMillis(); // update start time
                        reservationOptions.end = mDateTimeTabView.getEndDay().getTimeInMillis(); // update end time

                        Bundle bundle = new Bundle();
                        bundle.putString(OptionBox.class.getName(), Model.toJson2(reservationOptions, OptionBox.class));
                        bundle.putLong("spot_id", this.getTargetSpotId());
                        CouponOptionFragment couponOptionFragment = new CouponOptionFragment();
                        couponOptionFragment.setArguments(bundle);
                        couponOptionFragment.show(getSupportFragmentManager(), CouponOptionFragment.class.getName());
                    }, error -> {
                        // error
                        error.printStackTrace();
                        showToast(getString(R.string.toast_error_check_reservation_conditions));
                    }));
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Switches the main button label and animates the warning over 500 ms: shown moves it to
     * translationY 0 with alpha 1, hidden moves it down by its own measured height with alpha 0.
     * The height is read when called, so a view not yet measured gives 0.
     */
    public final void showUnpaidWarning(boolean shown) {
        this.btn_action.setText(shown ? R.string.action_checkout_unpaid : R.string.action_check_pay);

        float height = v_unpaid_warning.getMeasuredHeight();

        ViewCompat.animate(v_unpaid_warning)
                .translationY(shown ? 0f : height)
                .alpha(shown ? 1f : 0f)
                .setDuration(500)
                .setListener(new UnpaidWarningAnimationListener(this, shown))
                .start();
    }

    /**
     * Marks the schedule cell cancelled before finishing so its load can stop;
     * supportFinishAfterTransition does the same.
     */
    @Override
    public void finish() {
        if (scheduleCell != null) {
            scheduleCell.cancelled = true;
        }
        super.finish();
    }

    /**
     * Two-step main-button flow. First tap: unless a complete unpaid bill is already cached, it
     * fetches the unpaid bill; none or incomplete continues to the normal reservation through
     * beginRequest. A complete bill caches it and shows the warning, so the next tap opens
     * UnpaidItemsPanelFragment with the bill JSON and its spot id.
     */
    @Override
    public void showCheckingReservation() {
        // unpaidState is also created in onCreate; this lazy creation covers calls that come
        // before it.
        if (this.unpaidState == null) {
            this.unpaidState = new UnpaidState();
        }

        // The fetch runs only when the bill is not marked loaded and no complete bill is cached; a
        // complete cached bill with loaded false falls through to the panel.
        if (!this.unpaidState.loaded && (this.unpaidState.unpaid == null || this.unpaidState.unpaid.isIncomplete())) {
            showProgressDialog(getString(R.string.msg_checking_reservative), false);
            Observable<Unpaid> unpaidReq = ApiClient.getInstance().getUnpaidBill(getReservationId());

            if (unpaidReq != null) {
                addDisposable(CommonUtils.onMainThreadRetried(unpaidReq.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(unpaid -> {
                            dismissProgressDialog();

                            if (unpaid == null || unpaid.isIncomplete()) {
                                beginRequest();
                                return;
                            }

                            // Only cards registered for the bill's spot can pay it; with none, an
                            // alert is shown and the state stays unloaded, so the next tap asks
                            // again.
                            List<CreditCard> props = filterCardsForSpot(creditCards, unpaid.spot_id);
                            if (props.isEmpty()) {
                                showAlertDialog(getString(R.string.alert_no_card_target_spot_unpaid));
                            } else {
                                // The saved default card is kept only if it is complete and in the
                                // spot's list; otherwise the first matching card is chosen, and
                                // the choice is saved as a SpotBindCard for the CancelEvent
                                // repayment to read.
                                CreditCard callback = AppPreferences.getDefaultCard();
                                if (callback == null || callback.isIncomplete() || !props.contains(callback)) {
                                    callback = props.get(0);
                                }
                                SpotBindCard spotBindCard = new SpotBindCard();
                                spotBindCard.setCards(props);
                                spotBindCard.selectCard(callback);
                                AppPreferences.saveSpotBindCard(spotBindCard, true);

                                this.unpaidState.unpaid = unpaid;
                                this.unpaidState.loaded = true;
                                showUnpaidWarning(true);
                            }
                        }, new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean retry, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                                handleReservingError(retry, getString(R.string.err_prefix_unpaid, getReportPrefix()), error, throwable);
                            }
                        }));
                // Returns so the panel below is not opened while the lookup is running.
                return;
            } else {
                throw new IllegalArgumentException();
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString(Unpaid.class.getName(), Model.toJson2(this.unpaidState.unpaid, Unpaid.class));
        bundle.putLong("spot_id", this.unpaidState.unpaid.spot_id);
        UnpaidItemsPanelFragment unpaidItemsPanelFragment = new UnpaidItemsPanelFragment();
        unpaidItemsPanelFragment.setArguments(bundle);
        unpaidItemsPanelFragment.show(getSupportFragmentManager(), UnpaidItemsPanelFragment.class.getName());
    }

    /**
     * Opens the waiting dialog only from HALF_WEIGHT and moves the view model to SHOW_WAITING,
     * which hides the main button.
     */
    public void getWaiting() {
        if (!waitingLocked && reservationViewModel != null && reservationViewModel.getState() == ReservationViewState.HALF_WEIGHT) {
            new WaitingDialogFragment().show(getSupportFragmentManager(), WaitingDialogFragment.class.getName());
            reservationViewModel.setState(ReservationViewState.SHOW_WAITING);
        }
    }

    @Override
    public String getReportPrefix() {
        return getString(R.string.prefix_reservation);
    }

    @Override
    public void showNormalState() {
        if (reservationViewModel != null) {
            reservationViewModel.setState(ReservationViewState.SHOW_NORMAL);
        }
    }

    /**
     * Date picker spans index 0 to size-1-maxRentalDays. With 37 slots and 7 rental days that is
     * 0..29, leaving the last days for the end date only; each value is shown as the slot's "MM/dd
     * E" text.
     */
    @Override
    public void setupDatePicker() {
        super.setupDatePicker();
        np_date.setMinValue(0);
        int maxValue = this.dateSlots.size() - 1;
        np_date.setMaxValue(maxValue - getMaxRentalDays());
        np_date.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                Calendar tempCalendar = dateSlots.get(value);
                return DateUtils.formatWithPattern("MM/dd E", tempCalendar.getTimeInMillis());
            }

            @Override
            public boolean skipFormat() {
                return false;
            }
        });
    }

    /**
     * The lower hour bound comes from the current slot: for slot 0, which holds the current
     * rounded time, earlier hours of today cannot be picked.
     */
    @Override
    public void setupHourPicker() {
        super.setupHourPicker();
        Calendar calendar = dateSlots.get(currentDateIndex);
        np_hour.setMinValue(calendar.get(Calendar.HOUR_OF_DAY));
        np_hour.setMaxValue(23);
    }

    /**
     * Minute picker values are ten-minute steps 0..5; the lower bound is the slot's minute divided
     * by ten, so 14:40 gives 4.
     */
    @Override
    public void setupMinutePicker() {
        super.setupMinutePicker();
        Calendar calendar = dateSlots.get(currentDateIndex);
        np_minute.setMinValue(calendar.get(Calendar.MINUTE) / 10);
        np_minute.setMaxValue(5);
    }

    /**
     * Wires event-bus reactions and the view model; each subscription ends on DESTROY.
     */
    @Override
    public void subscribeEvents() {
        super.subscribeEvents();
        addDisposable(EventBus.instance.ofType(DurationEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(durationEvent -> {
                    // Starts reserving at most once: the isCheckoutInProgress flag set here,
                    // separate from the checkoutInProgress field used for repayment below, blocks
                    // repeated DurationEvents.
                    if (durationEvent != null && !isCheckoutInProgress) {
                        isCheckoutInProgress = true;
                        showProgressDialog(getString(R.string.msg_reserving), false);
                        // The event's endIndex is stored as couponCount, which sendAnalytics later
                        // reads; startIndex and the timestamp are passed on to reserveWithCard.
                        couponCount = durationEvent.endIndex;
                        reserveWithCard(durationEvent.timestampMillis, durationEvent.startIndex);
                    }
                }));

        addDisposable(EventBus.instance.ofType(CancelEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(cancelEvent -> {
                    // Repays the cached unpaid bill with the card saved by
                    // showCheckingReservation; unpaidState.unpaid must already hold the bill.
                    if (cancelEvent != null && !checkoutInProgress) {
                        checkoutInProgress = true;
                        showProgressDialog(getString(R.string.msg_requesting_checkout), false);

                        SpotBindCard spotBindCard = AppPreferences.getSpotBindCard(true);
                        CreditCard props = spotBindCard == null ? null : spotBindCard.getSelected();

                        // With no selected or a complete-less card the flag is cleared here, since
                        // no request will run to clear it afterwards.
                        if (props == null || props.isIncomplete()) {
                            dismissProgressDialog();
                            showAlertDialog(getString(R.string.alert_error_no_card_to_pay_unpaid));
                            checkoutInProgress = false;
                            return;
                        }

                        // The card's pg_code is read before the request so UnpaidCheckoutCallback
                        // gets it for error handling.
                        int pgCode = props.pg_code;
                        io.reactivex.Completable checkoutReq = ApiClient.getInstance().repayBill(getReservationId(), unpaidState.unpaid.bill_id, props.id);

                        if (checkoutReq != null) {
                            // checkoutInProgress is reset after success or failure through
                            // doAfterTerminate, so a failed repayment can be retried.
                            addDisposable(checkoutReq.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                    .doAfterTerminate(() -> checkoutInProgress = false)
                                    .subscribe(() -> {
                                        // Clearing the cache after a successful payment makes the
                                        // next check ask the server again instead of opening the
                                        // panel.
                                        this.unpaidState.loaded = false;
                                        this.unpaidState.unpaid = null;
                                        dismissProgressDialog();
                                        showUnpaidWarning(false);

                                        showAlertDialog(getString(R.string.alert_success_pay_unpaid));
                                    }, new UnpaidCheckoutCallback(this, this, pgCode)));
                            return;
                        } else {
                            throw new IllegalArgumentException("No completable object.");
                        }
                    }
                }));

        // A StopEvent registers a waiting entry for the current range.
        addDisposable(EventBus.instance.ofType(StopEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if (event != null) {
                        // get waiting
                        registerWaiting();
                    }
                }));

        // When a connection event reports enabled, the cached unpaid bill is dropped and the
        // warning hidden, so the next check fetches fresh data.
        addDisposable(EventBus.instance.ofType(ConnectionEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if (event.enabled) {
                        this.unpaidState.loaded = false;
                        this.unpaidState.unpaid = null;
                        showUnpaidWarning(false);
                    }
                }));

        // The view model state drives which bottom buttons show: HALF_WEIGHT shows both with the
        // action button grey, SHOW_NORMAL hides the waiting button, SHOW_WAITING hides the action
        // button.
        reservationViewModel = ViewModelProviders.of(this).get(ReservationViewModel.class);
        reservationViewModel.observeState(this, viewState -> {
            if (viewState != null) {

                switch (viewState) {
                    case HALF_WEIGHT:
                        btn_get_waiting.setVisibility(View.VISIBLE);
                        btn_action.setVisibility(View.VISIBLE);
                        btn_action.setBackgroundResource(R.drawable.s_gray_bottom_btn);
                        btn_action.setTextColor(ResourcesCompat.getColor(getResources(), R.color.black_1, getTheme()));
                        break;
                    case SHOW_NORMAL:
                        btn_get_waiting.setVisibility(View.GONE);
                        btn_action.setVisibility(View.VISIBLE);
                        btn_action.setBackgroundResource(R.drawable.s_base_bottom_btn);
                        btn_action.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()));
                        break;
                    case SHOW_WAITING:
                        btn_get_waiting.setVisibility(View.VISIBLE);
                        btn_action.setVisibility(View.GONE);
                        break;
                }
            }
        });
    }

    /**
     * After the base setup, reads counts and the minimum duration, then takes the car and
     * requested time from the intent, applies the car and a corrected time slot to the pickers,
     * and finally handles any routed behavior.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        couponCount = 0;
        downloadableCouponCount = getIntent().getIntExtra("available_coupons", 0);
        bufferMillis = getMinimumRentalDuration();
        unpaidState = new UnpaidState();
        // The current day slot is overwritten in place with the intent time, so later range checks
        // that read this slot use the requested time rather than the rounded current time.
        Calendar intentCalendar = dateSlots.get(currentDateIndex);
        if (intentCalendar != null) {
            intentCalendar.setTimeInMillis(getIntentCalendar().getTimeInMillis());
        }

        this.reservationOptions = new OptionBox();

        // The car arrives as JSON under the Car class name; applyCarInfo accepts null and then
        // only refreshes the schedule cell.
        Car car = Model.fromJson2(getIntent().getStringExtra(Car.class.getName()), Car.class);
        applyCarInfo(car);

        // Booked intervals are rounded first so computeTimeSlot compares ten-minute values.
        List<Interval> timeSlots = car != null ? convertIntervalTimes(car.reservations) : null;
        // The "time_added" extra is the wanted duration; 0 lets computeTimeSlot use its default.
        long waiting_time_millis = getIntent() != null ? getIntent().getLongExtra("time_added", 0L) : 0L;
        boolean no_correction = getIntent().getBooleanExtra("no_correction", false);
        Pair<Calendar, Long> slot = computeTimeSlot(
                intentCalendar != null ? intentCalendar : getIntentCalendar(),
                timeSlots,
                waiting_time_millis,
                no_correction
        );

        // A null suggested start falls back to now for the schedule graph.
        Calendar start = slot.first != null ? slot.first : Calendar.getInstance(Locale.getDefault());
        scheduleCell.mScheduleGraphView.setStartDate(start);
        applyTimeSelection(slot);
        handleIntentBehavior();
    }

    /**
     * If billing failed after a reservation id was issued, a background cancelling job is queued
     * with that id, since this screen will no longer be around. The schedule cell's load task,
     * executor and bitmap are then released before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (isBillFailed && reservationId > 0) {
            Intent cancelingData = new Intent();
            cancelingData.putExtra("reservation_id", reservationId);
            ReservationCancelingJob.enqueueCancelingJob(this, cancelingData);
        }
        if (scheduleCell != null) {
            if (scheduleCell.loadTask != null) {
                scheduleCell.loadTask.cancel();
                scheduleCell.loadTask.dispose();
            }
            if (scheduleCell.executor != null) {
                scheduleCell.executor.shutdownNow();
            }
            if (scheduleCell.bitmap != null) {
                scheduleCell.bitmap.recycle();
            }
        }
        super.onDestroy();
    }

    /**
     * The new intent replaces the stored one first, because handleIntentBehavior reads
     * getIntent().
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentBehavior();
    }

    /**
     * Acts on the "behavior" extra. WAITING loads the newest waiting entries and reopens the
     * matching one; RETURN_NOTICE and REDIRECT_RESERVE open a car from a spot; DEFAULT and other
     * values do nothing here.
     */
    public final void handleIntentBehavior() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // The extra holds an enum ordinal; values() indexing throws ArrayIndexOutOfBoundsException
        // for one outside the enum.
        UriRouter.Behavior behavior = UriRouter.Behavior.values()[intent.getIntExtra("behavior",
                UriRouter.Behavior.DEFAULT.ordinal())];
        if (behavior == UriRouter.Behavior.WAITING) {
            showProgressDialog(getString(R.string.msg_wait), false);
            // Only the first page of 20, sorted by "-created_at", is searched for the waiting id.
            Observable<Paged<ReservationWaiting>> waitingReq = ApiClient.getInstance().getReservationWaitings(1, 20, "-created_at");
            if (waitingReq != null) {
                addDisposable(CommonUtils.onMainThreadRetried(waitingReq.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(waitings -> {
                            List<ReservationWaiting> items = waitings.items;
                            Intent i = getIntent();

                            if (i != null) {
                                // A missing or non-positive "waiting_id" skips the search and
                                // finishes without a toast; an id not found or without a car shows
                                // a toast, then finishes.
                                long wid = i.getLongExtra("waiting_id", -1L);

                                if (wid > 0) {
                                    ReservationWaiting target = null;

                                    for (ReservationWaiting waiting : items) {
                                        if (waiting.id == wid) {
                                            target = waiting;
                                            break;
                                        }
                                    }

                                    // The waiting's start and its length end_at - start become the
                                    // new range; the method returns with the progress dialog still
                                    // up, leaving it to the selector callback.
                                    if (target != null && target.car != null) {
                                        long start = target.start_at,
                                                duration = target.end_at - start;
                                        Car car = target.car;

                                        setTargetSpotId(car.spot_id);
                                        fetchReservations(target.car, target.start_at, new ReservationCarSelector(this, start, duration));
                                        return;
                                    } else {
                                        showToast(getString(R.string.alert_invalid_reference_booking));
                                    }
                                }
                            }

                            dismissProgressDialog();
                            finish();

                        }, new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean retry, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                                // Any load error closes the progress dialog and the screen.
                                finishActivity(ReservationActivity.this);
                            }
                        }));
            } else {
                throw new IllegalArgumentException();
            }
        } else if (behavior == UriRouter.Behavior.RETURN_NOTICE) {
            showProgressDialog(getString(R.string.msg_wait), false);
            // The boolean controls whether a missing car shows a toast: true for RETURN_NOTICE,
            // false for REDIRECT_RESERVE.
            openCarFromSpot(intent.getLongExtra("spot_id", -1L), intent.getLongExtra("car_id", -1L), true);
        } else if (behavior == UriRouter.Behavior.REDIRECT_RESERVE) {
            showProgressDialog(getString(R.string.msg_wait), false);
            openCarFromSpot(intent.getLongExtra("spot_id", -1L), intent.getLongExtra("car_id", -1L), false);
        }
    }

    /**
     * Returns whether notifications can reach the user right now, and if not, shows a dialog that
     * opens the matching system settings screen. The return value does not wait for that dialog,
     * so callers stop their action on false.
     */
    public final boolean ensureNotificationsEnabled() {
        boolean enabled;
        // On Android O and later the "primary" channel is created if needed and counts as on
        // unless its importance is IMPORTANCE_NONE; earlier versions use the app-wide setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels notificationChannels = new NotificationChannels(this);
            enabled = false;
            if (!TextUtils.isEmpty("primary")) {
                notificationChannels.ensureChannel("primary");
                NotificationManager manager = (NotificationManager) notificationChannels.context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel("primary").getImportance() != NotificationManager.IMPORTANCE_NONE) {
                    enabled = true;
                }
            }
        } else {
            enabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        }
        if (!enabled) {
            // not allowed
            showAlertDialogWithButtons(getString(R.string.alert_off_notification_service_for_waiting),
                    R.string.action_go_syssettings, 0, true, (dialog, which) -> {
                        Intent intent = new Intent();
                        int sdkInt = Build.VERSION.SDK_INT;
                        // Settings target depends on the platform: the channel page on O and
                        // later, the app notification page with package and uid extras on
                        // Lollipop, and the app details page before that.
                        if (sdkInt >= Build.VERSION_CODES.O) {
                            intent.setAction("android.settings.CHANNEL_NOTIFICATION_SETTINGS");
                            intent.putExtra("android.provider.extra.CHANNEL_ID", "primary");
                            intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                        } else if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                        } else {
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                        }
                        startActivity(intent);
                    }, null, dialog -> {
                        // Dismissing the dialog stores StringCrypto.F_Y under the
                        // notification-state preference key.
                        PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_notification_state), StringCrypto.F_Y);
                    });
        }
        return enabled;
    }

    /**
     * Requested start passed as a serialized Calendar under the Calendar class name; without it
     * the current time is used, passed through roundToTenMinutes.
     */
    public final Calendar getIntentCalendar() {
        Calendar intentCal = (Calendar) getIntent().getSerializableExtra(Calendar.class.getName());
        if (intentCal == null) {
            intentCal = Calendar.getInstance(Locale.getDefault());
            intentCal.setTimeInMillis(DateUtils.roundToTenMinutes(intentCal.getTimeInMillis()));
        }
        return intentCal;
    }

    @Override
    public void showHalfWeightState() {
        if (reservationViewModel != null) {
            reservationViewModel.setState(ReservationViewState.HALF_WEIGHT);
        }
    }

    public final int getMaxRentalDays() {
        return getResources().getInteger(R.integer.max_rental_days);
    }

    /**
     * Cancels the schedule load before the return transition, like finish.
     */
    @Override
    public void supportFinishAfterTransition() {
        if (scheduleCell != null) {
            scheduleCell.cancelled = true;
        }
        super.supportFinishAfterTransition();
    }

    /**
     * Adds a waiting entry for the selected range and car. It stops early when the spot is
     * unverified or notifications are off and the user is sent to settings. On success a dialog
     * shows the formatted range and closing it leaves the screen; errors go to handleWaitingError.
     */
    public final void registerWaiting() {
        if (!isVerifiedSpot(reservationOptions.spotId)) {
            showAlertDialog(getString(R.string.alert_error_spot_not_verified));
            return;
        }

        if (!AppHelper.isNotificationOn() && !ensureNotificationsEnabled()) {
            return;
        }

        showProgressDialog(getString(R.string.msg_requesting_waiting), false);
        Observable<ReservationWaiting> waitingReq = ApiClient.getInstance().addReservationWaiting(
                mDateTimeTabView.getStartDay().getTimeInMillis(),
                mDateTimeTabView.getEndDay().getTimeInMillis(),
                reservationOptions.carId
        );
        if (waitingReq != null) {
            addDisposable(CommonUtils.onMainThreadRetried(waitingReq.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(waiting -> {
                        dismissProgressDialog();
                        showAlertDialogWithButtons(getString(R.string.alert_success_register_waiting,
                                DateUtils.formatShortDateTime(mDateTimeTabView.getStartDay().getTimeInMillis()),
                                DateUtils.formatShortDateTime(mDateTimeTabView.getEndDay().getTimeInMillis())),
                                R.string.confirm, 0, true, null, null, dialog -> {
                                    supportFinishAfterTransition();
                                });
                    }, new ApiErrorHandler(this) {
                        @Override
                        public void handleError(boolean retry, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                            handleWaitingError(ReservationActivity.this, retry, error, throwable);
                        }
                    }));
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Sets the date picker bounds for the selected tab. For the end tab, the range starts at the
     * start day's index and spans getMaxRentalDays more: start index 5 with 7 rental days allows
     * 5..12. For the start tab it is 0..size-1-maxRentalDays, as in setupDatePicker.
     */
    public final void updateDateRange() {
        if (mDateTimeTabView.isEndSelected()) {
            Calendar sta = mDateTimeTabView.getStartDay();
            int sd_range = computeDateIndex(this.dateSlots, sta);
            int ed_range = computeDateIndex(this.dateSlots, mDateTimeTabView.getEndDay());
            // When the start is at 23:30 or later (hour >= 23 and minute >= 30), the end picker's
            // lower bound becomes the end day's own index instead of the start day's.
            if (sta.get(Calendar.HOUR_OF_DAY) >= 23 && sta.get(Calendar.MINUTE) >= 30) {
                // next date
                np_date.setMinValue(ed_range); // disabled next date previous selection
                np_date.setMaxValue(sd_range + getMaxRentalDays());
                return;
            } else {
                np_date.setMinValue(sd_range);
                np_date.setMaxValue(sd_range + getMaxRentalDays());
            }
        } else {
            np_date.setMinValue(0);
            np_date.setMaxValue(this.dateSlots.size() - 1 - getMaxRentalDays());
        }
    }

    /**
     * Sets hour bounds for the day of tempCalendar. On the start tab, day 0 begins at the current
     * slot's hour and day max_date_threshold-1 stops at tempCalendar's hour. On the end tab,
     * bounds come from the start time and bufferMillis.
     */
    public final void updateHourRange(Calendar tempCalendar) {
        int day_index = computeDateIndex(this.dateSlots, tempCalendar);
        if (this.mDateTimeTabView.isStartSelected()) {
            final int maxAvailDay = getResources().getInteger(R.integer.max_date_threshold);
            if (day_index == 0) {
                // min hour is current hour
                Calendar start = dateSlots.get(day_index);
                np_hour.setMinValue(start.get(Calendar.HOUR_OF_DAY));
                np_hour.setMaxValue(23);
            } else if (day_index == (maxAvailDay - 1)) {
                // hour values up to the given hour
                np_hour.setMinValue(0);
                // On the last start day the upper bound is the hour of the given calendar, not a
                // fixed 23.
                np_hour.setMaxValue(tempCalendar.get(Calendar.HOUR_OF_DAY));
            } else {
                // normal hour 0 - 23
                np_hour.setMinValue(0);
                np_hour.setMaxValue(23);
            }

        } else {
            // On the end tab's first allowed day the earliest hour is the start plus bufferMillis:
            // a 14:40 start with a one-hour buffer gives a minimum of 15.
            if (day_index == np_date.getMinValue()) {
                Calendar tempStart = (Calendar) mDateTimeTabView.getStartDay().clone();
                tempStart.setTimeInMillis(tempStart.getTimeInMillis() + bufferMillis);
                np_hour.setMinValue(tempStart.get(Calendar.HOUR_OF_DAY));
                np_hour.setMaxValue(23);
            } else if (day_index == np_date.getMaxValue()) {
                // On the end tab's last allowed day, hours stop at the start's hour, keeping the
                // end within getMaxRentalDays of the start.
                Calendar tempStart = (Calendar) mDateTimeTabView.getStartDay().clone();
                np_hour.setMinValue(0);
                np_hour.setMaxValue(tempStart.get(Calendar.HOUR_OF_DAY));
            } else {
                np_hour.setMinValue(0);
                np_hour.setMaxValue(23);
            }
        }
    }

    /**
     * Creates the bill with the given key, passed through as idempotent_key; the base class uses
     * the returned observable.
     */
    @Override
    public Observable<Bill> requestBill(String idempotent_key) {
        return ApiClient.getInstance().createBill(idempotent_key);
    }

    /**
     * Loads up to 100 cars of the spot with schedules from now, ordered by
     * "display_order_in_spot", and opens the car with carId. A non-positive spot id, or a car not
     * in that page or with a non-positive id, closes the progress dialog and the screen.
     */
    public final void openCarFromSpot(long spotId, long carId, boolean catchException) {
        if (spotId > 0) {
            setTargetSpotId(spotId);
        } else {
            dismissProgressDialog();
            finish();
            return;
        }

        Observable<Paged<Car>> carsReq = ApiClient.getInstance().getSpotCarSchedules(
                spotId, DateUtils.formatIsoDateTime(Calendar.getInstance().getTimeInMillis()), 1, 100, "display_order_in_spot");
        if (carsReq != null) {
            addDisposable(CommonUtils.onMainThreadRetried(carsReq.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(cars -> {
                        Car targetCar = null;
                        for (Car car : cars.items) {
                            if (car.id == carId) {
                                targetCar = car;
                                break;
                            }
                        }

                        if (targetCar != null && carId > 0) {
                            long nano = Calendar.getInstance().getTimeInMillis();
                            // The current time is both the schedule fetch day and the start handed
                            // to SimpleReservationCarSelector.
                            fetchReservations(targetCar, nano, new SimpleReservationCarSelector(this, nano));
                        } else {
                            if (catchException) { // error indicator
                                showToast(getString(R.string.alert_invalid_reference_booking));
                            }
                            dismissProgressDialog();
                            finish();
                        }

                    }, new ApiErrorHandler(this) {
                        @Override
                        public void handleError(boolean retry, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                            finishActivity(ReservationActivity.this);
                        }
                    }));
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Status -999 marks the bill as failed, which makes onDestroy queue a cancelling job; any
     * other status goes on to beginRequest.
     */
    @Override
    public void onBriefStatusChanged(ReservationStatusBrief brief) {
        if (brief.status == -999) {
            this.isBillFailed = true;
            dismissProgressDialog();
            showAlertDialog(getString(R.string.error_incompleted_reservation));
        } else {
            beginRequest();
        }
    }

    /**
     * Adds "forward_reserv_list" to the intent used to go up to the parent screen.
     */
    @Override
    public void onParentIntent(Intent intent) {
        intent.putExtra("forward_reserv_list", true);
    }

    /**
     * Loads a car's booked intervals from midnight of the day of nano, stores them on the car and
     * hands it to the callback; a failure calls onCarLoadFailed instead.
     */
    public final void fetchReservations(Car car, long nano, CarLoadCallback callback) {
        // Hour, minute, second and millisecond are cleared so the request starts at 00:00:00.000
        // of that day.
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(nano);
        from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        Observable<List<Interval>> listReq = ApiClient.getInstance().getCarSchedules(car.id, DateUtils.formatIsoDateTime(from.getTimeInMillis()));
        if (listReq != null) {
            addDisposable(CommonUtils.onMainThreadRetried(listReq.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(reservations -> {
                        car.reservations = reservations;
                        callback.onCarLoaded(car);
                    }, new ApiErrorHandler(this) {
                        @Override
                        public void handleError(boolean retry, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                            callback.onCarLoadFailed();
                        }
                    }));
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Fills the screen for a car loaded by a selector: the graph starts at nano rounded to ten
     * minutes, the car is applied, and durationMillis plays the role of the wanted duration in
     * computeTimeSlot. It dismisses the progress dialog left open by handleIntentBehavior or
     * openCarFromSpot.
     */
    public final void setupScheduleForCar(Car car, long nano, long durationMillis) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(DateUtils.roundToTenMinutes(nano));
        scheduleCell.mScheduleGraphView.setStartDate(startDate);

        applyCarInfo(car);
        List<Interval> timeSlots = car != null ? convertIntervalTimes(car.reservations) : null;
        boolean no_correction = getIntent().getBooleanExtra("no_correction", false);
        Pair<Calendar, Long> slot = computeTimeSlot(
                startDate,
                timeSlots,
                durationMillis,
                no_correction
        );

        applyTimeSelection(slot);

        dismissProgressDialog();
    }

    /**
     * Static helper used from error handlers, which run as anonymous classes, to close the dialog
     * and finish.
     */
    public static void finishActivity(ReservationActivity activity) {
        activity.dismissProgressDialog();
        activity.finish();
    }

    /**
     * Shows the event's start-end range on the schedule graph; the interval text is updated only
     * when the range is not empty, so an empty range leaves the previous text.
     */
    @Override
    public void handleEvent(@NonNull RangeEvent rangeEvent) {
        if (scheduleCell != null) {
            Interval interval = new Interval(rangeEvent.startMillis, rangeEvent.endMillis);
            ScheduleView2 mScheduleGraphView = scheduleCell.mScheduleGraphView;
            if (mScheduleGraphView != null) {
                mScheduleGraphView.setUsageInterval(interval);
            }
            if (!interval.isEmptyRange()) {
                scheduleCell.tv_interval.setText(scheduleCell.context.getString(R.string.reserved_interval,
                        DateUtils.formatInterval(interval.start_at, interval.end_at)));
            }
        }
    }

    /**
     * Builds the views that later steps need: scheduleCell is created here, so applyCarInfo and
     * the picker handlers that use it must run after initToolbar.
     */
    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        final int sdkInt = Build.VERSION.SDK_INT;

        // The CHANGING layout transition animates the bottom buttons when the view model toggles
        // their visibility.
        this.v_bottom_btns.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        this.v_bottom_btns.getLayoutTransition().addTransitionListener(new TransitionStateListener(this));

        // On Lollipop and later the picker area is hidden as soon as the shared element return
        // transition starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = getWindow().getSharedElementReturnTransition();
            if (transition != null) {
                transition.addListener(new Transition.TransitionListener() {
                    @Override
                    public void onTransitionStart(Transition transition) {
                        v_picker_parent.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTransitionEnd(Transition transition) { }

                    @Override
                    public void onTransitionCancel(Transition transition) { }

                    @Override
                    public void onTransitionPause(Transition transition) { }

                    @Override
                    public void onTransitionResume(Transition transition) { }
                });
                getWindow().setSharedElementReturnTransition(transition);
            }
        }

        scheduleCell = new ScheduleCell2(this, this.v_desc,true);
        btn_action.setText(R.string.action_check_pay);

        // Runs once after the first layout, then removes itself; the dividers are placed a third
        // of the picker area's height apart, so 600 px gives 200.
        this.v_picker_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int sdkInt = Build.VERSION.SDK_INT;
                v_picker_parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = v_picker_parent.getMeasuredHeight();
                int max_spacing = height / 3;
                np_date.setSelectionDividersDistance(max_spacing);
                np_hour.setSelectionDividersDistance(max_spacing);
                np_minute.setSelectionDividersDistance(max_spacing);
            }
        });

        // simple show firstly
        if (!isLollipopOrLater()) {
            // Before Lollipop the schedule load starts right away; otherwise publishTransitionEnd
            // sets ready and starts it after the enter transition.
            scheduleCell.ready = true;
            scheduleCell.tryStartLoad();
        }
    }

    /**
     * Copies the car's id and, when present, its spot id (also made the target spot) and model id
     * into reservationOptions, then hands the car to the schedule cell and redraws it; a null car
     * skips the copying only.
     */
    public final void applyCarInfo(Car car) {
        if (car != null) {
            reservationOptions.carId = car.id;
            if (car.spot != null) {
                long spotId = car.spot.id;
                reservationOptions.spotId = spotId;
                setTargetSpotId(spotId);
            }
            if (car.model != null) {
                reservationOptions.carmodelId = car.model.id;
            }
        }

        scheduleCell.accept(car);
        if (scheduleCell.itemView != null) {
            scheduleCell.itemView.invalidate();
        }
    }

    /**
     * Suggests a start and duration that fit between booked intervals, assumed sorted by time.
     * With one hour of buffer, a 3-hour default, selection 11:30 and bookings 11:00-12:00 and
     * 15:00-16:00: the first overlaps, so begin becomes 12:00 and until 15:00; the second starts
     * 14:00 after buffer, not before 12:00, so until is 15:00 and the result is 12:00 for 3 hours.
     */
    public final Pair<Calendar, Long> computeTimeSlot(Calendar selectedDate, List<Interval> timeSlots, long waiting_time_millis, boolean no_correction) {
        // The "no_correction" flag or an empty list skip the search and return the selection as it
        // is.
        if (timeSlots != null && timeSlots.size() > 0 && !no_correction) { // correction for reservation maybe
            Interval first = timeSlots.get(0);
            Interval last = timeSlots.get(timeSlots.size() - 1);
            // The search runs only when the selection lies between the first booking's start minus
            // bufferMillis and the last booking's end.
            if (first.start_at - bufferMillis <= selectedDate.getTimeInMillis() &&
                    last.end_at > selectedDate.getTimeInMillis()) {
                long timeSlot, orderTimeMillis = selectedDate.getTimeInMillis();
                // Wanted duration; non-positive waiting time falls back to 10800000 ms, three
                // hours.
                long durationMillis = waiting_time_millis > 0 ? waiting_time_millis : 10800000L; // default order target
                // search bounds
                long begin = orderTimeMillis, until = orderTimeMillis + durationMillis;
                for (Interval t : timeSlots) {
                    // Bookings that end at or before begin cannot block it.
                    if (!(t.end_at > begin)) {
                        continue;
                    }
                    // A booking that starts at least bufferMillis after begin closes the gap: the
                    // slot ends at that booking's start.
                    if (!(t.start_at - bufferMillis < begin)) {
                        until = t.start_at;
                        break;
                    }
                    // Otherwise the booking overlaps begin or starts within the buffer, so the
                    // candidate start moves to its end and the wanted span is measured from there.
                    begin = t.end_at;
                    until = begin + durationMillis;
                }

                Calendar suggestTimeCal = Calendar.getInstance(Locale.getDefault());
                suggestTimeCal.setTimeInMillis(begin);
                timeSlot = until - begin;
                // The duration is the smaller of the free gap and the wanted duration, so it can
                // be shorter than asked when the next booking is close.
                return Pair.create(suggestTimeCal, timeSlot < durationMillis ? timeSlot : durationMillis);
            }
        }
        return Pair.create(selectedDate, waiting_time_millis > 0 ? waiting_time_millis : 10800000L);
    }

    /**
     * Pushes a slot into the pickers and header. The order matters: each picker's range is set
     * before its value so the value is inside the new bounds, and the minute range depends on the
     * hour just chosen.
     */
    public final void applyTimeSelection(Pair<Calendar, Long> slot) {
        Calendar tempCalendar = slot.first != null ? slot.first : Calendar.getInstance(Locale.getDefault());
        int day_index = computeDateIndex(this.dateSlots, tempCalendar);
        updateDateRange();
        // A date index of -1 falls back to the first slot.
        this.dateSelector.values.setValue(day_index == -1 ? 0 : day_index);

        updateHourRange(tempCalendar);
        this.hourSelector.values.setValue(tempCalendar.get(Calendar.HOUR_OF_DAY));

        updateMinutePicker(tempCalendar, tempCalendar.get(Calendar.HOUR_OF_DAY));

        this.minuteSelector.values.setValue(tempCalendar.get(Calendar.MINUTE) / 10);
        Calendar endCal = (Calendar) tempCalendar.clone();
        // The end is start plus the slot length, or 10800000 ms when the length is null.
        endCal.setTimeInMillis(endCal.getTimeInMillis() + (slot.second != null ? slot.second : 10800000L));
        // Update Header
        mDateTimeTabView.setRange(tempCalendar, endCal);
    }

    /**
     * Sets the minute bounds from the current date and hour picker values. Only at the first or
     * last allowed date combined with the first or last allowed hour is the range narrowed;
     * otherwise all six steps 0..5 are allowed.
     */
    public final void updateMinutePicker(Calendar date, int hour) {
        if (mDateTimeTabView.isStartSelected()) {
            int date_index = np_date.getValue();
            if (date_index == np_date.getMinValue()) {
                // min
                if (hour == np_hour.getMinValue()) {
                    // check difference of time
                    Calendar cal = dateSlots.get(date_index);
                    // Start tab at its earliest date and hour: minutes begin at the slot's minute
                    // step, so a slot of 14:40 allows 4..5.
                    np_minute.setMinValue(cal.get(Calendar.MINUTE) / 10);
                    np_minute.setMaxValue(5);
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            } else if (date_index == np_date.getMaxValue()) {
                // max
                if (hour == np_hour.getMaxValue()) {
                    // check difference of time
                    np_minute.setMinValue(0);
                    // Start tab at its last date and hour: minutes stop at the given date's minute
                    // step.
                    np_minute.setMaxValue(date.get(Calendar.MINUTE) / 10);
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            } else {
                // other date
                np_minute.setMinValue(0);
                np_minute.setMaxValue(5);
            }
        } else {
            // End tab: the same edges, measured from the start time instead of the slots.
            int date_index = np_date.getValue();
            if (date_index == np_date.getMinValue()) {
                // min
                if (hour == np_hour.getMinValue()) {
                    // check difference of time
                    Calendar tempStart = (Calendar) mDateTimeTabView.getStartDay().clone();
                    // Earliest end is start plus bufferMillis: start 14:40 with a one-hour buffer
                    // gives 15:40, so minutes 4..5.
                    tempStart.setTimeInMillis(tempStart.getTimeInMillis() + (bufferMillis));
                    np_minute.setMinValue(tempStart.get(Calendar.MINUTE) / 10);
                    np_minute.setMaxValue(5);
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            } else if (date_index == np_date.getMaxValue()) {
                // max
                if (hour == np_hour.getMaxValue()) {
                    // check difference of time
                    Calendar tempStart = (Calendar) mDateTimeTabView.getStartDay().clone();
                    np_minute.setMinValue(0);
                    // At the last allowed end day and hour, minutes stop at the start's minute
                    // step, so the end never exceeds the rental day limit.
                    np_minute.setMaxValue(tempStart.get(Calendar.MINUTE) / 10);
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            } else {
                // other date
                if (mDateTimeTabView.isAtMinDuration()) {
                    // On a middle end day at the minimum duration, minutes begin at the given
                    // date's minute step.
                    np_minute.setMinValue(date.get(Calendar.MINUTE) / 10);
                    np_minute.setMaxValue(5);
                } else {
                    np_minute.setMinValue(0);
                    np_minute.setMaxValue(5);
                }
            }
        }
    }

    /**
     * Fetches the product for the selected range and reserves with its pkey, the key, the card and
     * the timestamp; a null product is reported as a reserving error with retry enabled.
     */
    @Override
    public void checkoutWithCard(long idempotent_key, int card_id, long timestampMillis, int endIndex) {
        Observable<Product> promotionReq = ApiClient.getInstance().getCarProduct(
                reservationOptions.carId,
                DateUtils.formatIsoDateTime(mDateTimeTabView.getStartDay().getTimeInMillis()),
                DateUtils.formatIsoDateTime(mDateTimeTabView.getEndDay().getTimeInMillis())
        );

        if (promotionReq != null) {
            addDisposable(CommonUtils.onMainThreadRetried(promotionReq.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(products -> {
                        if (products != null) {
                            loadBillAndReserve(products.pkey, idempotent_key, card_id, timestampMillis, endIndex);
                        } else {
                            String msg = getString(R.string.err_prefix_product, getReportPrefix());
                            handleReservingError(true, msg, null, new NullPointerException(getString(R.string.report_msg_abnormal_product)));
                        }
                    }, new ProductErrorCallback(this, this)));
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Tags coupon usage: a positive key means a coupon was used. Otherwise the tag depends on
     * couponCount, then downloadableCouponCount; the last branch runs only when both are exactly
     * 0, so negative counts leave no tag.
     */
    @Override
    public void sendAnalytics(Bundle payload, long idempotent_key) {
        if (idempotent_key > 0) {
            payload.putString(getString(R.string.fb_ep_coupon_usage), getString(R.string.fb_v_coupon_used));
        } else {
            if (couponCount > 0) {
                payload.putString(getString(R.string.fb_ep_coupon_usage), getString(R.string.fb_v_coupon_unused_available));
            } else if (downloadableCouponCount > 0) {
                payload.putString(getString(R.string.fb_ep_coupon_usage), getString(R.string.fb_v_coupon_unused_downloadable));
            } else if (couponCount == 0 && downloadableCouponCount == 0) {
                payload.putString(getString(R.string.fb_ep_coupon_usage), getString(R.string.fb_v_no_coupon));
            }
        }
    }

    /**
     * Reloads the pickers for the tab just selected, in the same order as applyTimeSelection: date
     * range and value, then hour range and value, then minute range and value.
     */
    @Override
    public void onTabSelected(int position, Calendar date) {
        int day_index = computeDateIndex(this.dateSlots, date);

        updateDateRange();
        this.dateSelector.values.setValue(day_index == -1 ? 0 : day_index);

        updateHourRange(date);
        this.hourSelector.values.setValue(date.get(Calendar.HOUR_OF_DAY));

        updateMinutePicker(date, date.get(Calendar.HOUR_OF_DAY));
        this.minuteSelector.values.setValue(date.get(Calendar.MINUTE) / 10);
    }

    /**
     * Applies a picker change to the tab view. Minute picker values are steps of ten minutes, so
     * value 3 sets 30 minutes.
     */
    @Override
    public void onPickerValueChanged(int id, int value) {
        switch (id) {
            case R.id.date_picker:
                // update now
                Calendar tempCalendar = dateSlots.get(value);
                // Narrowing the hour and minute ranges before setDay keeps those pickers valid for
                // the new day.
                updateHourRange(tempCalendar);
                updateMinutePicker(tempCalendar, np_hour.getValue());
                mDateTimeTabView.setDay(tempCalendar);

                if (mDateTimeTabView.isStartSelected()) {
                    // Only a start date change moves the schedule graph and reloads that day's
                    // bookings.
                    scheduleCell.mScheduleGraphView.setStartDate(tempCalendar);
                    if (scheduleCell.itemView != null) {
                        scheduleCell.itemView.invalidate();
                    }
                    // At the first or last date the ranges may have changed the hour and minute
                    // pickers, so the tab view's start is set to their values wherever it differs.
                    if (value == np_date.getMinValue() || value == np_date.getMaxValue()) {
                        Calendar cal = mDateTimeTabView.getStartDay();
                        int hOfDay = cal.get(Calendar.HOUR_OF_DAY), mOfHour = cal.get(Calendar.MINUTE);
                        if (hOfDay != np_hour.getValue()) {
                            mDateTimeTabView.setHours(np_hour.getValue());
                        }
                        if (mOfHour != np_minute.getValue() * 10) {
                            mDateTimeTabView.setMinutes(np_minute.getValue() * 10);
                        }
                    }

                    // A change while a load is running does not start another request, so the
                    // graph keeps the earlier day's bookings until the next change.
                    if (!this.scheduleLoading) {
                        scheduleLoading = true;

                        Calendar date = (Calendar) tempCalendar.clone();
                        date.set(Calendar.HOUR_OF_DAY, 0);
                        date.set(Calendar.MINUTE, 0);

                        Observable<List<Interval>> reservationsObs = ApiClient.getInstance().getCarSchedules(reservationOptions.carId, DateUtils.formatIsoDateTime(date.getTimeInMillis()));
                        if (reservationsObs != null) {
                            // Bound to STOP, not DESTROY; the flag is cleared on termination and
                            // on disposal, so a stopped load does not block later ones. Errors are
                            // only printed.
                            addDisposable(CommonUtils.onMainThreadRetried(reservationsObs.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                                    .compose(bindUntilEvent(ActivityEvent.STOP))
                                    .doAfterTerminate(() -> scheduleLoading = false)
                                    .doOnDispose(() -> scheduleLoading = false)
                                    .subscribe(reservations -> {
                                        if (scheduleCell != null && scheduleCell.mScheduleGraphView != null) {
                                            scheduleCell.mScheduleGraphView.setIntervals(reservations);
                                        }
                                    }, Throwable::printStackTrace));
                        } else {
                            throw new IllegalArgumentException();
                        }
                    }
                } else {
                    // End tab: same edge sync against the end time, without reloading bookings.
                    if (value == np_date.getMinValue() || value == np_date.getMaxValue()) {
                        Calendar cal = mDateTimeTabView.getEndDay();
                        int hOfDay = cal.get(Calendar.HOUR_OF_DAY), mOfHour = cal.get(Calendar.MINUTE);
                        if (hOfDay != np_hour.getValue()) {
                            mDateTimeTabView.setHours(np_hour.getValue());
                        }
                        if (mOfHour != np_minute.getValue() * 10) {
                            mDateTimeTabView.setMinutes(np_minute.getValue() * 10);
                        }
                    }
                }
                break;
            case R.id.hour_picker:
                // The minute range is recomputed for the new hour before setHours.
                updateMinutePicker(dateSlots.get(np_date.getValue()), value);
                mDateTimeTabView.setHours(value);

                if (this.mDateTimeTabView.isStartSelected()) {
                    // At the hour picker's edges the minute range may change, so the tab's minute
                    // is set to the picker's current value wherever they differ.
                    if ((value == np_hour.getMinValue() || value == np_hour.getMaxValue()) &&
                            mDateTimeTabView.getStartDay().get(Calendar.MINUTE) != np_minute.getValue() * 10) {
                        mDateTimeTabView.setMinutes(np_minute.getValue() * 10);
                    }
                } else {
                    if ((value == np_hour.getMinValue() || value == np_hour.getMaxValue()) &&
                            mDateTimeTabView.getEndDay().get(Calendar.MINUTE) != np_minute.getValue() * 10) {
                        mDateTimeTabView.setMinutes(np_minute.getValue() * 10);
                    }
                }
                break;
            case R.id.minute_picker:
                mDateTimeTabView.setMinutes(value * 10);
                break;
        }
    }

    /**
     * Handles a failed waiting registration. The progress dialog always closes; nothing else is
     * shown unless retry is true.
     */
    public static void handleWaitingError(ReservationActivity activity, boolean retry, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
        activity.dismissProgressDialog();
        if (retry) {
            String msg = null;
            if (error != null) {
                // Code 401211 shows its own alert; code 401210 offers a button that navigates up
                // to the parent screen. Both return before the generic network alert.
                if (error.code == 401211) {
                    activity.showAlertDialog(activity.getString(R.string.alert_error_already_registered_waiting));
                    return;
                } else if (error.code == 401210) {
                    activity.showAlertDialogWithButtons(activity.getString(R.string.alert_error_max_waitings), R.string.action_view_waitings,
                            R.string.close, true, (dialog, which) -> activity.navigateUpToParent(), null, null);
                    return;
                }
                msg = error.message;
            }
            // Only when the server gave no message is the failure logged, with the car id and the
            // throwable's text; the generic network alert follows in both cases.
            if (TextUtils.isEmpty(msg)) {
                CharSequence formatted = Phrase.from(activity, R.string.report_err_reservation_waiting)
                        .put(activity.getString(R.string.report_key_car_id), String.valueOf(activity.reservationOptions.carId))
                        .put(activity.getString(R.string.report_key_msg), throwable.toString())
                        .format();
                activity.logException(new Exception(formatted.toString()));
            }
            activity.showAlertDialog(activity.getString(R.string.alert_error_network));
        }
    }

    /**
     * A non-negative status counts as a successful reservation; a negative one goes to
     * handleReservationStatus.
     */
    @Override
    public void onBriefLoaded(ReservationStatusBrief brief, long reservationId) {
        if (brief.status >= 0) {
            onReservationSuccess(reservationId);
        } else {
            handleReservationStatus(true, brief, reservationId, false, null, null);
        }
    }

    @Override
    public String formatBriefStatus(ReservationStatusBrief brief) {
        return getString(R.string.error_abnormal_reservation_status, brief.status);
    }

    @Override
    public boolean isScreenTracked() {
        return true;
    }

    @Override
    public int getFailureMessageRes() {
        return R.string.alert_failed_reservation_pay;
    }

}
