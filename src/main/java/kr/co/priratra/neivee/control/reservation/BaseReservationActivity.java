/*
 * Runs a reservation screen from the date and time pickers through card choice, bill creation and
 * checkout, while subclasses supply the range check, bill request, card checkout and status text.
 * On create it posts a reset event that closes other reservation screens, then subscribes to bus
 * events and starts polling the stored user, which fills userId, the license flags and the
 * per-spot verified map. openOptions checks the time zone and then calls processReturn, which
 * refreshes the profile and later runs checkReservationPreconditions; that in turn leads to
 * assignSpotBindCard, which stores a card set for targetSpotId. loadBillAndReserve requests a bill
 * and hands it to requestCheckout, and failures pass through handleReservingError,
 * handleCheckoutError and showCheckoutFailure, which may load the reservation status brief
 * instead. The flags isRequesting, isCheckoutInProgress and isBillFailed are shared state across
 * these asynchronous callbacks.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.LongSparseArray;
import androidx.core.content.res.ResourcesCompat;

import com.squareup.phrase.Phrase;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.event.bus.ClickEvent;
import app.event.bus.ErrorEvent;
import app.event.bus.EventBus;
import app.event.bus.RangeEvent;
import app.event.bus.ResetEvent;
import app.event.bus.ToggleStateEvent;
import app.common.core.base.ui.reservation.ReservationLimits;
import app.prefs.PreferenceStore;
import app.common.core.base.widget.picker.MinuteFormatter;
import app.common.core.base.widget.picker.PickerWheel;
import app.async.ActivityPoller;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.ui2.DateUtils;
import app.ui2.TextHelper;
import app.util.common.CommonUtils;
import lib.support.time.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Bill;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.Checkout;
import kr.co.priratra.neivee.models.CheckoutResult;
import kr.co.priratra.neivee.models.Config;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.ReservationStatusBrief;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.SpotBindCard;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Error;
import kr.co.priratra.neivee.ui.picker.DateTimeTabView;
import kr.co.priratra.neivee.ui.picker.NumberPicker;

/**
 * Abstract base that supplies the shared reservation flow; subclasses must provide the range
 * check, report prefix, brief handling, card checkout, bill request and failure message, and may
 * override the hooks that return fixed defaults here.
 */
public abstract class BaseReservationActivity extends AppbarActivity
        implements DateTimeTabView.TabChangeListener, PickerWheel.ValueListener, ReservationLimits {
    public Button btn_action;
    public NumberPicker np_date;
    public NumberPicker np_hour;
    public NumberPicker np_minute;
    /**
     * Wheel wrappers over the three number pickers; setupPickers creates them only after the np_
     * fields are styled, so np_date, np_hour and np_minute must already be assigned when
     * initToolbar runs.
     */
    public PickerWheel dateSelector;
    public PickerWheel hourSelector;
    public PickerWheel minuteSelector;
    /**
     * Created in subscribeEvents and stopped in onDestroy; stays null if subscribeEvents was not
     * reached.
     */
    public ActivityPoller<User> userCallback;

    /**
     * Receives the checkout failures that handleCheckoutError does not handle itself, which
     * happens only when pgCode is 1 or 3; requestCheckout supplies one that forwards to
     * handleReservationCheckoutError.
     */
    public interface CheckoutFailureHandler {
        void onFailure(long toastTargetId, @Nullable Error error, Throwable t);
    }


    /**
     * Filled from the polled user and set to -1 when no logged-in user is found; used for the
     * profile request in processReturn and written into every error report.
     */
    public long userId;
    public long targetSpotId;
    /**
     * Holds the reservation id of the bill being checked out, taken from the bill in
     * loadBillAndReserve and reset to 0 on success; when it is above 0, a checkout error with no
     * server response sets isBillFailed.
     */
    public long reservationId;
    /**
     * Guard for beginRequest, so onRequestStarted runs once until endRequest clears it.
     */
    public boolean isRequesting;
    /**
     * Both license flags are read by checkReservationPreconditions only for new reservations, and
     * both become true when the polled user is missing or logged out.
     */
    public boolean licenseNotRegistered;
    public boolean licenseVerifying;
    public DateTimeTabView mDateTimeTabView;

    /**
     * Maps spot id to the verified flag from the user's spots; entries are overwritten on each
     * poll result and cleared only when the user is missing or logged out.
     */
    public LongSparseArray<Boolean> spotVerifiedMap;
    /**
     * Cleared when a checkout stream terminates or is disposed, when handleReservingError runs,
     * and when reserveWithCard finds no usable card.
     */
    public boolean isCheckoutInProgress = false;
    /**
     * Set by the time zone prompt in openOptions; its value when that dialog is dismissed decides
     * whether processReturn runs.
     */
    public boolean isTimeZoneConverted = true;
    /**
     * Set when a checkout fails in a way that leaves an unpaid or unidentified bill, and cleared
     * when a new bill arrives or a reservation succeeds.
     */
    public boolean isBillFailed = false;
    /**
     * Complete cards from the most recent card fetch; assignSpotBindCard clears it before each
     * request, so it never mixes results from two fetches.
     */
    public List<CreditCard> creditCards = new ArrayList<>();


    /**
     * The flags start false and the verified map starts empty; onResult in the user poller fills
     * them later.
     */
    public BaseReservationActivity() {
        this.isRequesting = false;
        this.spotVerifiedMap = new LongSparseArray<>();
        this.licenseVerifying = false;
        this.licenseNotRegistered = false;
    }

    /**
     * Reads the configured minimum and falls back to 30 minutes (30 * 60 * 1000 = 1,800,000 ms)
     * when there is no config or the configured value is 0.
     */
    @Override
    public long getMinimumRentalDuration() {
        long millis = 0;
        Config config = AppHelper.getConfig();
        if (config != null) millis = config.MINIMUM_RENTAL_DURATION;
        if (millis == 0) millis = 30 * 60 * 1000L;

        return millis;
    }

    @Override
    public long getMaximumRentalDuration() {
        long millis = 0;
        Config config = AppHelper.getConfig();
        if (config != null) millis = config.MAXIMUM_RENTAL_DURATION;
        // Fallback of five days: 5 * 24 * 60 * 60 * 1000 = 432,000,000 ms; the L suffix makes the
        // product long.
        if (millis == 0) millis = 5 * 24 * 60 * 60 * 1000L;

        return millis;
    }

    /**
     * Checked first in checkReservationPreconditions; a true result stops the flow with an alert
     * whose text depends on isNewReservation.
     */
    public abstract boolean isOutOfReservationRange();

    @Override
    public long getMaximumExtendDuration() {
        long millis = 0;
        Config config = AppHelper.getConfig();
        if (config != null) millis = config.MAXIMUM_EXTEND_DURATION;
        // Fallback of seven days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, used when the config
        // is missing or holds 0.
        if (millis == 0) millis = 7 * 24 * 60 * 60 * 1000L;

        return millis;
    }

    public long getReservationId() {
        return userId;
    }

    /**
     * Thirty minutes in milliseconds, 1,800,000, computed in int arithmetic, which fits without
     * overflow before widening to long.
     */
    public long getDefaultDuration() {
        return 30 * 60 * 1000;
    }

    /**
     * When a subclass returns false, checkReservationPreconditions ends after its range and
     * license checks without fetching cards.
     */
    public boolean shouldAssignSpotCard() {
        return true;
    }

    /**
     * Chooses between new-reservation and time-change variants of alerts, license checks and
     * analytics event names throughout the class.
     */
    public boolean isNewReservation() {
        return true;
    }

    public abstract String getReportPrefix();

    public abstract String formatBriefStatus(ReservationStatusBrief brief);

    public abstract void onBriefStatusChanged(ReservationStatusBrief brief);

    public abstract void onBriefLoaded(ReservationStatusBrief brief, long billId);

    /**
     * reserveWithCard passes its checkoutType argument into the quota parameter here, together
     * with the selected card's id and pg_code.
     */
    public abstract void checkoutWithCard(long spotId, int pgCode, long billId, int quota);

    /**
     * Must return a non-null Observable; loadBillAndReserve throws IllegalArgumentException on
     * null.
     */
    public abstract Observable<Bill> requestBill(String idempotencyKey);

    public abstract void onRequestStarted();

    /**
     * Hook called from sendCheckoutAnalytics after the bundle is filled and before the event is
     * logged, so an override can add fields to the same bundle.
     */
    public void sendAnalytics(Bundle bundle, long check_amount) {}

    public void showBillDelayedByOtherUser() {
        showAlertDialog(getString(R.string.alert_error_bill_delayed_other_user));
    }

    public void showBillAlreadyAssignedCar() {
        showAlertDialog(getString(R.string.alert_error_bill_already_assigned_car));
    }

    public void showCheckingReservation() {
        showProgressDialog(getString(R.string.msg_checking_reservative), false);
    }

    /**
     * Calls onRequestStarted only on the transition from idle, so repeated taps while a request
     * runs do nothing until endRequest.
     */
    public void beginRequest() {
        if(!isRequesting) {
            isRequesting = true;
            onRequestStarted();
        }
    }

    /**
     * Also dismisses the progress dialog, so any dialog opened for the request goes away with the
     * flag.
     */
    public void endRequest() {
        dismissProgressDialog();
        isRequesting = false;
    }

    /**
     * Dismissing the alert finishes the activity, so this is used for errors that leave the screen
     * with nothing to retry.
     */
    public void showNetworkError() {
        dismissProgressDialog();
        showAlertDialogWithButtons(getString(R.string.error_network_base), R.string.confirm, 0,
                true, null, null, (d) -> supportFinishAfterTransition());
    }

    /**
     * Styles each NumberPicker first and then wraps it in a PickerWheel with this activity as the
     * value listener.
     */
    public void setupPickers() {
        setupDatePicker();
        setupHourPicker();
        setupMinutePicker();
        dateSelector = new PickerWheel(this, np_date);
        hourSelector = new PickerWheel(this, np_hour);
        minuteSelector = new PickerWheel(this, np_minute);
    }

    /**
     * Builds a new list in the input order, keeping only cards that report themselves available
     * for the spot; returns an empty list when none match.
     */
    public List<CreditCard> filterCardsForSpot(@NonNull List<CreditCard> cards, long targetSpotId) {
        List<CreditCard> availableCards = new ArrayList<>();

        for (CreditCard card : cards) {
            if (card.isAvailableForSpot(targetSpotId)) availableCards.add(card);
        }

        return availableCards;
    }

    /**
     * Returns false for spots absent from the map and for null entries; the null check keeps a
     * missing value from being unboxed into a NullPointerException.
     */
    public boolean isVerifiedSpot(long spotId) {
        if (spotVerifiedMap.indexOfKey(spotId) >= 0
                && spotVerifiedMap.get(spotId) != null) {
            return spotVerifiedMap.get(spotId);
        }

        return false;
    }

    /**
     * Uses the stored spot-bind card saved with the same false flag by assignSpotBindCard, so
     * assignSpotBindCard must have succeeded earlier in the flow.
     */
    public void reserveWithCard(long billId, int checkoutType) {
        SpotBindCard spotBindCard = AppPreferences.getSpotBindCard(false);

        // A missing set, no selected card, or an incomplete selected card all end the flow here
        // with the no-card alert and clear isCheckoutInProgress.
        if (spotBindCard == null
                || spotBindCard.getSelected() == null
                || spotBindCard.getSelected().isIncomplete()) {
            dismissProgressDialog();
            showAlertDialog(getString(R.string.alert_no_card_target_spot));
            isCheckoutInProgress = false;
            return;
        }

        CreditCard selected = spotBindCard.getSelected();
        checkoutWithCard(selected.id, selected.pg_code, billId, checkoutType);
    }

    public long getTargetSpotId() {
        return targetSpotId;
    }

    public void setTargetSpotId(long targetSpotId) {
        this.targetSpotId = targetSpotId;
    }

    public void setupDatePicker() {
        Resources resources = getResources();
        Resources.Theme theme = getTheme();
        np_date.setDividerColor(ResourcesCompat.getColor(resources, R.color.gray_line, theme));
        // Wrapping is off so the date wheel stops at its first and last slot instead of cycling.
        np_date.setWrapSelectorWheel(false);
    }

    public void setupHourPicker() {
        Resources resources = getResources();
        Resources.Theme theme = getTheme();
        np_hour.setDividerColor(ResourcesCompat.getColor(resources, R.color.gray_line, theme));
        np_hour.setWrapSelectorWheel(false);
        // Hours are shown as two digits, so 7 is displayed as 07.
        np_hour.setFormatter(NumberPicker.getTwoDigitFormatter());
    }

    public void setupMinutePicker() {
        Resources resources = getResources();
        Resources.Theme theme = getTheme();
        np_minute.setDividerColor(ResourcesCompat.getColor(resources, R.color.gray_line, theme));
        np_minute.setWrapSelectorWheel(false);
        // Minute values go through MinuteFormatter rather than the plain two-digit formatter used
        // for hours.
        np_minute.setFormatter(new MinuteFormatter());
    }

    /**
     * Checks run in a fixed order: reservation range, then license state for new reservations,
     * then card assignment; each failing check shows its alert and stops the chain.
     */
    public final void checkReservationPreconditions() {
        dismissProgressDialog();
        if (isOutOfReservationRange()) {
            showAlertDialog(getString((isNewReservation()) ? R.string.alert_outof_reservation_start : R.string.alert_outof_reservation_changeable));
            return;
        }

        if (isNewReservation()) {
            // Only new reservations are blocked by license state; a time change of an existing
            // reservation goes straight to card assignment.
            if (licenseNotRegistered) {
                showAlertDialog(getString(R.string.alert_error_license_not_registered));
                return;

            } else if (licenseVerifying) {
                showAlertDialog(getString(R.string.alert_error_license_verifying));
                return;
            }
        }

        if (shouldAssignSpotCard()) {
            assignSpotBindCard();
        }
    }

    /**
     * Fetches the user's cards, picks a default, filters by targetSpotId and saves the result for
     * reserveWithCard; targetSpotId must be set before this runs.
     */
    public void assignSpotBindCard() {
        showProgressDialog(getString(R.string.msg_checking_reservative), false);
        creditCards.clear();

        // The cards are requested with "-updated_at" as the order argument, and entry 0 of the
        // complete cards is later used as the replacement default.
        Observable<List<CreditCard>> observable = ApiClient.getInstance().getCreditCards("-updated_at");
        if (observable == null) throw new IllegalArgumentException();

        // The request runs on the io scheduler and is bound to ACTIVITY DESTROY, so no callback
        // runs after the activity is destroyed.
        addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((data) -> {
                            if (data != null && !data.isEmpty()) {
                                // spot에 바인딩 가능한 카드 판별.
                                for (CreditCard card : data) {
                                    // Incomplete cards are dropped here, so they can neither
                                    // become the default nor be offered for the spot.
                                    if (!card.isIncomplete()) {
                                        creditCards.add(card);
                                    }
                                }

                                CreditCard defaultCard = AppPreferences.getDefaultCard();

                                // The stored default is replaced when it is absent, incomplete, or
                                // not among the complete cards just fetched; contains relies on
                                // CreditCard equality.
                                boolean replaceCard = (defaultCard == null
                                        || defaultCard.isIncomplete()
                                        || !creditCards.contains(defaultCard));

                                // default 카드를 쓸 수 없으면 제일 최근 카드로 default 카드 변경.
                                if (replaceCard && !creditCards.isEmpty()) {
                                    // Example: cards A (incomplete), B and C with stored default A
                                    // gives creditCards [B, C]; A is not contained, so B becomes
                                    // and is saved as the new default.
                                    defaultCard = creditCards.get(0);
                                    AppPreferences.saveDefaultCard(defaultCard);
                                }

                                // Filtering uses all complete cards, not only the default, so the
                                // default may not appear in availableCards.
                                List<CreditCard> availableCards = filterCardsForSpot(creditCards, targetSpotId);
                                dismissProgressDialog();

                                if (availableCards.isEmpty()) {
                                    showAlertDialog(getString(R.string.alert_no_card_target_spot));

                                } else {
                                    SpotBindCard spotBindCard = new SpotBindCard();
                                    spotBindCard.setCards(availableCards);
                                    // defaultCard is non-null here, because availableCards can be
                                    // non-empty only when creditCards is non-empty, and both
                                    // branches above then leave a card in it.
                                    spotBindCard.selectCard(defaultCard);
                                    AppPreferences.saveSpotBindCard(spotBindCard, false);
                                    // The checking progress dialog is reopened after the card set
                                    // is saved, ready for the next step to run on it.
                                    showCheckingReservation();
                                }

                            } else {
                                // An empty or null list means the user has no cards at all, which
                                // gets a different alert from having none valid for this spot.
                                dismissProgressDialog();
                                showAlertDialog(getString(R.string.alert_error_no_card_available));
                            }

                        },

                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean responded, @Nullable Error error, Throwable t) {
                                // The report prefix combines this step's label with the subclass
                                // prefix so logged errors show which stage failed.
                                handleReservingError(responded, getString(R.string.err_prefix_assign_spotbind_card, getReportPrefix()), error, t);
                            }
                        }
                ));
    }

    /**
     * Clears the failure state and the tracked reservation before logging analytics for the given
     * id.
     */
    public void onReservationSuccess(long mySpotId) {
        isBillFailed = false;
        reservationId = 0L;
        dismissProgressDialog();
        sendReservationAnalytics(mySpotId);

        showAlertDialogWithButtons(getString((isNewReservation()) ? R.string.alert_success_reservation : R.string.alert_success_time_change),
                R.string.confirm,
                0,
                true,
                null,
                null,
                (d) -> {
                    // After the dialog is dismissed, a visible toggle, an error event built with
                    // true, and a click event are posted in that order on the shared bus.
                    ToggleStateEvent toggleStateEvent = new ToggleStateEvent();
                    toggleStateEvent.visible = true;
                    EventBus.instance.subject.onNext(toggleStateEvent);
                    EventBus.instance.subject.onNext(new ErrorEvent(true));
                    EventBus.instance.subject.onNext(new ClickEvent());
                });
    }

    /**
     * Builds analytics from the stored user rather than from a server response; the age bucket and
     * screen fields are added only for new reservations.
     */
    public void sendReservationAnalytics(long mySpotId) {
        Bundle bundle = new Bundle();
        bundle.putLong(getString(R.string.fb_ep_reservation_id), mySpotId);

        int age = 0;
        boolean isFirst = false;
        User user = AppPreferences.getUser();

        if (user != null) {
            bundle.putLong(getString(R.string.fb_ep_user_id), user.id);
            bundle.putInt(getString(R.string.fb_ep_user_rent_count), user.total_rental_count);

            if (user.car_likes != null && user.car_likes.size() > 0) {
                bundle.putInt(getString(R.string.fb_ep_like_count), user.car_likes.size());
            }

            age = calculateAge(user);
            isFirst = user.total_rental_count == 0;
        }

        if (isNewReservation()) {
            String ageType = getString(R.string.fb_v_etc_unexp);
            // Buckets from calculateAge: 0 (no usable birthday) keeps the unexpected value, 29 is
            // below 30, 35 is 30 to 39, 45 is 40 to 49, and 50 or more is the top bucket.
            if(age > 0 && age < 30) {
                ageType = getString(R.string.fb_v_age_below_30);
            } else if(age >= 30 && age <= 39) {
                ageType = getString(R.string.fb_v_age_below_39);
            } else if(age >= 40 && age <= 49) {
                ageType = getString(R.string.fb_v_age_below_49);
            } else if(age >= 50) {
                ageType = getString(R.string.fb_v_age_over_50);
            }

            bundle.putString(getString(R.string.fb_ep_age), ageType);

            // The "isListView" intent extra, false by default, chooses which screen label is
            // recorded.
            String screen = getIntent().getBooleanExtra("isListView", false)
                    ? getString(R.string.fb_v_reserve_done_list) : getString(R.string.fb_v_reserve_done_card);
            bundle.putString(getString(R.string.fb_ep_view), screen);
        }

        // A user with total_rental_count 0 is logged under the first-reservation event name.
        if (isNewReservation()) {
            logAnalyticsEvent(isFirst ? "first_reserved_abnormal_network" : "reserved_abnormal_network", bundle);

        } else {
            logAnalyticsEvent("reservation_changed_abnormal_network", bundle);
        }
    }

    /**
     * Compares compact year-month-day digit strings; the year difference is reduced by one if the
     * birthday has not yet come this year.
     */
    public final int calculateAge(@NonNull User user) {
        if(user.birthday != null) {
            String now = DateUtils.formatCompactDate(System.currentTimeMillis());
            String bd = DateUtils.toDateString(user.birthday).replaceAll("-", "");
            // Only an 8-digit birthday after removing dashes is used; any other length, or a null
            // birthday, gives 0.
            if(bd.length() == 8) {
                int age = Integer.parseInt(now.substring(0, 4)) - Integer.parseInt(bd.substring(0, 4));
                int nM = Integer.parseInt(now.substring(4, 6));
                int nD = Integer.parseInt(now.substring(6, 8));
                int bdM = Integer.parseInt(bd.substring(4, 6));
                int bdD = Integer.parseInt(bd.substring(6, 8));
                // Example: a year difference of 30, current month 5 day 10, birth month 5 day 20:
                // the months match and 10 < 20, so the age becomes 29.
                if (nM < bdM) {
                    age--;
                } else if(nM == bdM) {
                    if(nD < bdD) {
                        age--;
                    }
                }
                return age;
            }
        }

        return 0;
    }

    /**
     * The date slots are filled before the pickers are set up, so the pickers exist only once the
     * toolbar is initialized.
     */
    @Override
    public void initToolbar(Bundle options) {
        super.initToolbar(options);
        initDateSlots();
        setupPickers();
    }

    /**
     * Fills the days the date picker offers, before the pickers are set up.
     */
    public void initDateSlots() {
    }

    /**
     * Fallback alert text used when no checkout error pattern matches and when showCheckoutFailure
     * has no parsed message.
     */
    public abstract int getFailureMessageRes();

    /**
     * Requests a bill with the given idempotency key and, when one arrives, records its
     * reservation id and starts checkout with the same card, cash and quota arguments.
     */
    public void loadBillAndReserve(String idempotencyKey, long selectedCardId, int pgCode, long appliedCash, int quota) {
        Observable<Bill> observable = requestBill(idempotencyKey);
        if (observable == null) throw new IllegalArgumentException();

        addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((bill) -> {
                            if (bill != null) {
                                isBillFailed = false;
                                // The reservation id is kept so a later unanswered checkout can
                                // mark the bill failed; it is 0 when the bill has no reservation.
                                reservationId = (bill.reservation != null) ? bill.reservation.id : 0;
                                requestCheckout(bill, selectedCardId, pgCode, appliedCash, quota);

                            } else {
                                // A null bill is reported as a responded failure carrying a
                                // synthetic NullPointerException, so handleReservingError shows
                                // the failure alert and logs it.
                                handleReservingError(true, getString(R.string.err_prefix_bill, getReportPrefix()), null, new NullPointerException(getString(R.string.report_msg_abnormal_bill)));
                            }
                        },

                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean responded, @Nullable Error error, Throwable t) {
                                // A subclass may claim only errors that came with a server
                                // response; network failures always go to handleReservingError.
                                boolean isHandled = false;
                                if (responded) {
                                    isHandled = handleCustomError(error, t);
                                }

                                if (!isHandled) {
                                    handleReservingError(responded, getString(R.string.err_prefix_bill, getReportPrefix()), error, t);
                                }
                            }
                        }
                ));
    }

    /**
     * Hook returning true when a subclass has shown its own message for a bill error; the default
     * defers to the shared handling.
     */
    public boolean handleCustomError(Error error, Throwable t) {
        return false;
    }

    /**
     * Checks out the bill with the chosen card; the applied cash goes as a string only when it is
     * above 0, and null is sent otherwise.
     */
    public void requestCheckout(Bill bill, long selectedCardId, int pgCode, long appliedCash, int quota) {
        String amount_id = String.valueOf(appliedCash);
        Observable<CheckoutResult> observable = ApiClient.getInstance().checkoutBill(bill.id, selectedCardId, getString(R.string.quota_zero), quota, (appliedCash > 0) ? amount_id : null);

        if (observable == null) throw new IllegalArgumentException();

        // Both doAfterTerminate and doOnDispose clear isCheckoutInProgress, so it resets on
        // success, on error, and when the stream is disposed at destroy.
        addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doAfterTerminate(() -> isCheckoutInProgress = false )
                .doOnDispose(() -> isCheckoutInProgress = false)
                .subscribe((result) -> {
                            // The bill is settled, so the failure flag and tracked reservation are
                            // cleared before anything else runs.
                            isBillFailed = false;
                            reservationId = 0L;
                            dismissProgressDialog();

                            // The card is saved and analytics are sent only for a complete result,
                            // while the success dialog is shown even for a partial or null result.
                            if (result != null && result.reservation != null && result.checkout != null) {
                                // 카드 정보 업데이트.
                                AppPreferences.saveDefaultCard(result.checkout.creditcard);
                                sendCheckoutAnalytics(result.checkout, result.reservation, appliedCash);
                            }

                            showAlertDialogWithButtons(getString((isNewReservation()) ? R.string.alert_success_reservation : R.string.alert_success_time_change),
                                    R.string.confirm,
                                    0,
                                    true,
                                    null,
                                    null,
                                    (d) -> {
                                        ToggleStateEvent toggleStateEvent = new ToggleStateEvent();
                                        toggleStateEvent.visible = true;
                                        EventBus.instance.subject.onNext(toggleStateEvent);
                                        EventBus.instance.subject.onNext(new ErrorEvent(true));
                                        EventBus.instance.subject.onNext(new ClickEvent());
                                    });
                        },
                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean responded, @Nullable Error error, Throwable t) {
                                // Errors go to handleCheckoutError with the bill id as report
                                // target; the handler it gets is used only for pg codes 1 and 3,
                                // passing the bill's reservation id or 0.
                                handleCheckoutError(bill.id, pgCode, responded, error, t, (tc, e, et) -> {
                                    handleReservationCheckoutError(BaseReservationActivity.this, tc,
                                            (bill.reservation != null) ? bill.reservation.id : 0L, e, et);
                                });
                            }
                        }
                ));
    }

    /**
     * Hook run for bus ErrorEvents whose failed flag is true; the default ignores them.
     */
    public void onCheckoutEvent(@NonNull ErrorEvent errorEvent) {}

    /**
     * Shows a reservation checkout failure, not a payment one, passing the reservation id as
     * showCheckoutFailure's bill id; an id of 0 makes it alert instead of loading the status
     * brief.
     */
    public static void handleReservationCheckoutError(BaseReservationActivity activity, long toastTargetId,
                                                      long reservationId, @Nullable Error error, Throwable t) {
        activity.showCheckoutFailure(false, toastTargetId, reservationId, error, t,
                R.string.alert_failed_reservation_checkout,
                R.string.report_err_checkout,
                activity.getFailureMessageRes()
            );
    }

    /**
     * With a response, shared error codes and three checkout codes are handled first, then pg
     * codes 1 and 3 go to the handler, and other pg codes get message parsing here.
     */
    public void handleCheckoutError(long toastTargetId, int pgCode, boolean responded, @Nullable Error error, Throwable t, CheckoutFailureHandler handler) {
        dismissProgressDialog();
        if (responded) {
            if (error != null) {
                // The codes shared with handleReservingError take priority over the
                // checkout-specific codes below.
                if (handleErrorCode(error)) return;

                switch (error.code) {
                    case 401800:
                        showAlertDialog(getString(R.string.alert_error_not_enough_cash));
                        return;

                    case 401801:
                        // The amount 1000 is formatted into the message with the app's number
                        // formatter.
                        showAlertDialogWithButtons(getString(R.string.alert_error_using_cash_cause_min_charge, TextHelper.formatNumber(1000)), R.string.confirm, 0, true, null, null, null);
                        return;

                    case 500295:
                        // This code's alert closes the screen on dismiss, unlike the other two
                        // cases, which leave it open.
                        showAlertDialogWithButtons(getString(R.string.alert_error_bill_expired), R.string.confirm, 0, true, null, null, (d) -> supportFinishAfterTransition());
                        return;
                    default: break;
                }
            }

            // 결제 유형 1, 3 은 handler 로 처리를 넘김.
            if (pgCode != 1
                    && pgCode != 3) {
                boolean isLackOfCash = false;
                boolean isBadCard = false;
                boolean isSuspendedCard = false;
                boolean isPgServiceError = false;

                String checkoutErrorCode = null;

                boolean hasError = (error != null);
                if (hasError && !TextUtils.isEmpty(error.message)) {
                    // A message of the form "code:text" gives the code before the colon, so
                    // "pay922:text" yields "pay922"; no colon, or more than one, leaves the code
                    // null.
                    String[] tokens = error.message.split(":");
                    if (tokens.length == 2) checkoutErrorCode = tokens[0];
                }

                // At most one flag is set, checked in this order; a null code matches none and
                // leads to the default message.
                if ("pay946".equals(checkoutErrorCode)
                        || "pay926".equals(checkoutErrorCode)) {
                    // 잔액 부족.
                    isLackOfCash = true;

                } else if ("pay901".equals(checkoutErrorCode)) {
                    // 메시지로 잔액 부족 여부 판별.
                    Matcher matcher = Pattern.compile(getString(R.string.regex_checkout_lack))
                            .matcher(error.message);
                    // For this code the message text itself decides, through the regex from
                    // resources, whether it counts as a lack of funds.
                    isLackOfCash = matcher.find();

                    // 카드 불량.
                } else if ("pay922".equals(checkoutErrorCode)) {
                    isBadCard = true;

                    // PG 서비스 오류.
                } else if ("E9999".equals(checkoutErrorCode) || "pay994".equals(checkoutErrorCode)) {
                    isPgServiceError = true;

                    // 휴먼카드 문제.
                } else if (checkoutErrorCode != null && (checkoutErrorCode.equals("9877") || checkoutErrorCode.equals("8013") || checkoutErrorCode.equals("pay944") || checkoutErrorCode.equals("pay921"))) {
                    isSuspendedCard = true;
                }

                // Message priority is lack of funds, then bad card, then suspended card, then
                // payment service error, then the subclass default.
                int msgRes = isLackOfCash
                        ? R.string.alert_error_insufficient_money
                        : (isBadCard
                                ? R.string.alert_error_bad_card
                                : (isSuspendedCard)
                                    ? R.string.alert_error_checkout_suspended_card
                                    : (isPgServiceError) ? R.string.alert_failed_checkout_by_pgservice : getFailureMessageRes()
                            );

                showAlertDialog(getString(msgRes));

                // 아래 경우에는 logging 하지 않음.
                Phrase report = Phrase
                        .from(this, R.string.report_err_checkout)
                        .put(getString(R.string.report_key_prefix), getReportPrefix())
                        .put(getString(R.string.report_key_user_id), String.valueOf(userId))
                        .put(getString(R.string.report_key_bill_id), String.valueOf(toastTargetId));

                if (hasError) {
                    // An error is logged only when its code is non-empty, is not in this list and
                    // is not a lack of funds, so a matched pay901 is also skipped.
                    if (!(TextUtils.isEmpty(checkoutErrorCode)
                            || "pay922".equals(checkoutErrorCode)
                            || "pay924".equals(checkoutErrorCode) || "5508".equals(checkoutErrorCode)
                            || "pay906".equals(checkoutErrorCode) || "5509".equals(checkoutErrorCode)
                            || "pay976".equals(checkoutErrorCode) || "8022".equals(checkoutErrorCode)
                            || "8004".equals(checkoutErrorCode) || "pay926".equals(checkoutErrorCode)
                            || "pay946".equals(checkoutErrorCode)
                            || "8016".equals(checkoutErrorCode)
                            || "9805".equals(checkoutErrorCode))
                            && !isLackOfCash) {

                        report.put(getString(R.string.report_key_msg), error.code + ", " + error.message);
                        logException(new java.lang.Exception(report.format().toString()));
                    }
                } else {
                    // With no error body the throwable is logged; t must be non-null here because
                    // toString is called on it.
                    report.put(getString(R.string.report_key_msg), t.toString());
                    logException(new java.lang.Exception(report.format().toString()));
                }
            } else {
                // Pg codes 1 and 3 skip the parsing above and go only to the caller's handler.
                handler.onFailure(toastTargetId, error, t);
            }

        } else {
            // Without a server response nothing is shown; the bill is marked failed only when a
            // reservation id was recorded.
            if (reservationId > 0) isBillFailed = true;
        }
    }

    /**
     * Decides between an alert for an unpaid or unidentified bill and reloading the reservation
     * status for the given id.
     */
    public void showCheckoutFailure(boolean isPayment, long toastTargetId, long billId, @Nullable Error error, Throwable t,
                                    int failAlert,
                                    int reportFormat,
                                    int defaultResId) {
        String errMessage = null;
        boolean isUnpaidBill = false;
        boolean hasError = (error != null);

        if(hasError && !TextUtils.isEmpty(error.message)) {
            String[] tokens = error.message.split(":");
            // Keeps the text after the colon, so "code:text" gives "text"; other shapes leave
            // errMessage null.
            if (tokens.length == 2) errMessage = tokens[1];
            // For payments, code 401400 shows the full message rather than the part after the
            // colon.
            if (isPayment && error.code == 401400) errMessage = error.message;

            // Integer division groups codes 401000 to 401999 as unpaid; for example 401800 / 1000
            // = 401.
            isUnpaidBill = (error.code / 1000 == 401);
        }

        // An unpaid bill, or an id of 0 or less, gets an alert and a report; any other case
        // reloads the status brief without an alert.
        if (isUnpaidBill || billId <= 0) {
            isBillFailed = true;
            // The unpaid case picks a payment or reservation variant, while a bad id uses the
            // caller's failAlert.
            int msgRes = isUnpaidBill
                    ? (isPayment) ? R.string.alert_failed_unpaid_checkout2 : R.string.alert_failed_reservation_checkout2
                    : failAlert;
            // The chosen resource is formatted with errMessage only when one was parsed; otherwise
            // the caller's default resource is shown instead.
            showAlertDialog(!TextUtils.isEmpty(errMessage) ? getString(msgRes, errMessage) : getString(defaultResId));

            Phrase report = Phrase
                    .from(this, reportFormat)
                    .put(getString(R.string.report_key_prefix), getReportPrefix())
                    .put(getString(R.string.report_key_user_id), String.valueOf(userId))
                    .put(getString(R.string.report_key_bill_id), String.valueOf(toastTargetId));

            if(hasError) {
                report.put(getString(R.string.report_key_msg), error.code + ", " + error.message);
                logException(new java.lang.Exception(report.format().toString()));
            } else {
                report.put(getString(R.string.report_key_msg), t.toString());
                logException(new java.lang.Exception(report.format().toString()));
            }
        } else {
            // The id here is the one the caller passed as billId, which
            // handleReservationCheckoutError fills with a reservation id.
            loadReservationBrief(billId);
        }
    }

    /**
     * Shows a wait dialog and sends the loaded brief to the subclass; a failed load goes to
     * handleReservationStatus as a non-fresh call.
     */
    public final void loadReservationBrief(long billId) {
        showProgressDialog(getString(R.string.msg_wait), false);

        Observable<ReservationStatusBrief> observable = ApiClient.getInstance().getReservationStatus(billId);
        if (observable == null) throw new IllegalArgumentException();

        addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((brief) -> onBriefLoaded(brief, billId),
                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean responded, @Nullable Error error, Throwable t) {
                                handleReservationStatus(false, null, billId, responded, error, t);
                            }
                        }
                ));
    }

    /**
     * On a fresh start the brief is passed to the subclass and formatted for the report; otherwise
     * the error decides between leaving the screen and offering a retry.
     */
    public void handleReservationStatus(boolean freshStart,
                                        ReservationStatusBrief brief,
                                        long billId,
                                        boolean responded,
                                        @Nullable Error error,
                                        Throwable t) {
        String statusText = null;
        if(freshStart) {
            onBriefStatusChanged(brief);

            statusText = formatBriefStatus(brief);

        } else {
            // A 404 response uses showNetworkError, which finishes the screen; any other failure
            // offers a confirm button that calls loadReservationBrief again with the same id.
            if(responded && error != null && error.code == 404) {
                showNetworkError();

            } else {
                dismissProgressDialog();
                showAlertDialogWithButtons(getString(R.string.error_network_base), R.string.confirm, 0,
                        true, (dialog, which) -> loadReservationBrief(billId), null, null);
            }
        }

        // One report is logged, built from the error if present, else the throwable, else the
        // formatted status; with none of them nothing is logged.
        Phrase report = Phrase
                .from(this, R.string.report_err_get_reservation_status)
                .put(getString(R.string.report_key_prefix), getReportPrefix())
                .put(getString(R.string.report_key_user_id), String.valueOf(userId))
                .put(getString(R.string.report_key_reservation_id), String.valueOf(billId));

        if(error != null) {
            report.put(getString(R.string.report_key_msg), error.code + ", " + error.message);
            logException(new java.lang.Exception(report.format().toString()));

        } else if(t != null) {
            report.put(getString(R.string.report_key_msg), t.toString());
            logException(new java.lang.Exception(report.format().toString()));

        } else if(statusText != null) {
            report.put(getString(R.string.report_key_msg), statusText);
            logException(new java.lang.Exception(report.format().toString()));
        }
    }

    /**
     * Hook for RangeEvents from the bus; the default does nothing.
     */
    public void handleEvent(RangeEvent event) {

    }

    /**
     * Returns the first index whose calendar falls on the same day, or -1; entries are read by key
     * i, so the keys must run 0 to size - 1.
     */
    public int computeDateIndex(SparseArray<Calendar> array, Calendar calendar) {
        int found = -1;
        if (array.size() == 0) return found;

        int count = array.size();
        for (int i = 0; i < count; i++) {
            if (DateUtils.isSameDay(calendar, array.get(i))) {
                found = i;
                break;
            }
        }

        return found;
    }

    /**
     * Refuses to start within 10 seconds of the stored return time, then refreshes the profile and
     * runs the precondition checks.
     */
    public final void processReturn() {
        long timeDiff;
        long lastProcessedTime = 0;

        long currTime = System.currentTimeMillis();
        // A missing or unparsable stored time leaves lastProcessedTime at 0, so the difference is
        // large and the flow goes ahead.
        String timestamp = PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_return_time));
        if (timestamp != null) {
            try {
                lastProcessedTime = Long.parseLong(timestamp);

            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }

        // 직전 반납 처리 후 10초가 지나지 않았으면 진행하지 않음.
        timeDiff = currTime - lastProcessedTime;
        // Example: a time stored 5,000 ms ago gives 5000 < 10000, so the alert is shown and no
        // request is made.
        if (timeDiff < (10 * 1000)) {
            showAlertDialog(getString(R.string.alert_not_completed_prev_return));
            return;
        }

        showProgressDialog(getString(R.string.msg_checking_reservative), false);

        Observable<User> observable = ApiClient.getInstance().getUser(userId);
        if(observable == null) throw new IllegalArgumentException();

        addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((profile) -> {
                            // The refreshed profile is saved first, then the checks are posted
                            // with a 100 ms delay through a Handler on the current thread's
                            // looper.
                            AppPreferences.saveUser(profile);
                            (new Handler()).postDelayed(this::checkReservationPreconditions, 100L);
                        },
                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean responded, @Nullable Error error, Throwable t) {
                                handleReservingError(responded, getString(R.string.err_prefix_get_profile, getReportPrefix()), error, t);
                            }
                        }
                ));
    }

    /**
     * Each subscription is bound to DESTROY; the reset subscription takes only the first
     * ResetEvent and finishes the screen.
     */
    public void subscribeEvents() {
        // onCreate posts its own ResetEvent before calling this method, so this subscription is
        // made after that post.
        addDisposable(EventBus.instance.ofType(ResetEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .take(1L)
                .subscribe((event) -> finish()));

        addDisposable(EventBus.instance.ofType(RangeEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(this::handleEvent));

        addDisposable(EventBus.instance.ofType(ErrorEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe((event) -> {
                    // Only events with failed set reach onCheckoutEvent.
                    if (event != null && event.failed) {
                        onCheckoutEvent(event);
                    }
                }));

        // Polls the stored user; each result updates the license flags, userId and the verified
        // map, or closes the screen when no logged-in user is found.
        userCallback = new ActivityPoller<User>(this) {
            @Override
            public void onResult(User data) {
                if(data != null && !data.isLoggedOut()) {
                    // No license means not registered; a license that is not verified means
                    // verifying, so both flags can never be true together for a logged-in user.
                    licenseNotRegistered = !data.hasLicense();
                    licenseVerifying = data.hasLicense() && !data.isLicenseVerified();
                    userId = data.id;

                    if(data.spots != null) {
                        for(Spot spot : data.spots) {
                            spotVerifiedMap.put(spot.id, spot.verified);
                        }
                    }
                } else {
                    // A missing or logged-out user sets both license flags and clears the map
                    // before the screen closes with a toast.
                    userId = -1L;
                    licenseNotRegistered = true;
                    licenseVerifying = true;
                    spotVerifiedMap.clear();

                    showToast(getString(R.string.toast_error_no_profile));
                    supportFinishAfterTransition();
                }
            }

            @Override
            public User fallback() {
                // The fallback result is an empty User, and onRetry saves one in the stored
                // preferences.
                return new User();
            }

            @Override
            public Observable<User> source() {
                return AppPreferences.observeUser();
            }

            @Override
            public void onRetry() {
                AppPreferences.saveUser(new User());
            }
        };

        // Polling starts only after all the bus subscriptions above are in place.
        userCallback.start();
    }

    /**
     * The reset is posted before subscribeEvents so earlier reservation screens close.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 이미 열려 있는 예약 화면을 닫기 위해 먼저 알림.
        EventBus.instance.subject.onNext(new ResetEvent());
        subscribeEvents();
    }

    @Override
    public void onDestroy() {
        // Stops the poller before removing the stored spot card keys, both the regular and the
        // unpaid ones.
        if(userCallback != null) userCallback.stop();

        PreferenceStore prefs = PreferenceStore.getInstance();
        Context context = App.appContext;
        prefs.remove(context.getString(R.string.hkey_spot_cards));
        prefs.remove(context.getString(R.string.hkey_spot_cards_unpaid));

        super.onDestroy();
    }

    /**
     * In the Korean time zone it goes straight to processReturn; elsewhere it shows the start and
     * end in Korean time and continues only if the user confirms.
     */
    public void openOptions() {
        if(TimeZoneUtils.isKoreanTimeZone()) {
            isTimeZoneConverted = true;
            processReturn();
        } else {
            isTimeZoneConverted = false;
            // Yes sets the flag true and no sets it false; the dismiss callback then runs
            // processReturn only when it is true; mDateTimeTabView must be set here.
            showAlertDialogWithButtons(
                    getString(
                            R.string.alert_converted_kr_timezone,
                            TimeZoneUtils.formatInKoreanTime(mDateTimeTabView.getStartDay().getTimeInMillis()),
                            TimeZoneUtils.formatInKoreanTime(mDateTimeTabView.getEndDay().getTimeInMillis())
                    ),
                    R.string.action_yes,
                    R.string.action_no,
                    true,
                    (d, w) -> isTimeZoneConverted = true,
                    (d, w) -> isTimeZoneConverted = false,
                    (d) -> {
                        if(isTimeZoneConverted) {
                            processReturn();
                        }
                    }
            );
        }
    }

    /**
     * Builds analytics from the reservation's own user, spot and car data and the checkout charge,
     * then passes the bundle to the sendAnalytics hook before logging it.
     */
    public void sendCheckoutAnalytics(@NonNull Checkout checkout, @NonNull Reservation reservation, long check_amount) {
        Bundle bundle = new Bundle();
        bundle.putLong(getString(R.string.fb_ep_reservation_id), reservation.id);

        int age = 0;
        boolean isFirst = false;

        User user = reservation.user;
        if(user != null) {
            bundle.putLong(getString(R.string.fb_ep_user_id), user.id);
            bundle.putInt(getString(R.string.fb_ep_user_rent_count), user.total_rental_count);

            if(user.car_likes != null && user.car_likes.size() > 0) {
                bundle.putInt(getString(R.string.fb_ep_like_count), user.car_likes.size());
            }

            age = calculateAge(user);
            isFirst = user.total_rental_count == 0;
        }

        if (isNewReservation()) {
            String ageType = getString(R.string.fb_v_etc_unexp);
            if(age > 0 && age < 30) {
                ageType = getString(R.string.fb_v_age_below_30);
            } else if(age >= 30 && age <= 39) {
                ageType = getString(R.string.fb_v_age_below_39);
            } else if(age >= 40 && age <= 49) {
                ageType = getString(R.string.fb_v_age_below_49);
            } else if(age >= 50) {
                ageType = getString(R.string.fb_v_age_over_50);
            }

            bundle.putString(getString(R.string.fb_ep_age), ageType);

            String screen = getIntent().getBooleanExtra("isListView", false)
                    ? getString(R.string.fb_v_reserve_done_list) : getString(R.string.fb_v_reserve_done_card);
            bundle.putString(getString(R.string.fb_ep_view), screen);
        }

        bundle.putLong(getString(R.string.fb_ep_spot_id), reservation.spot_id);

        Car assignment = reservation.assignment;
        if(assignment != null) {
            // A missing parking lot is recorded as 0 and a missing model as a null name.
            bundle.putLong(getString(R.string.fb_ep_parkinglot_id), (assignment.parkinglot != null) ? assignment.parkinglot.id : 0);
            bundle.putString(getString(R.string.fb_ep_model), (assignment.model != null) ? assignment.model.name : null);
            bundle.putString(getString(R.string.fb_ep_car_number), assignment.number);
        }

        if(reservation.spot != null) {
            bundle.putString(getString(R.string.fb_ep_spot), reservation.spot.name);
        }

        bundle.putInt(getString(R.string.fb_ep_checkout_amount), checkout.charge);
        sendAnalytics(bundle, check_amount);

        if (isNewReservation()) {
            // Event names follow the same rule as sendReservationAnalytics: a user with 0 rentals
            // is logged as first, and a time change uses the change event.
            logAnalyticsEvent(isFirst ? "first_reservation_done" : "reservation_done", bundle);

        } else {
            logAnalyticsEvent("reservation_change_done", bundle);
        }
    }

    /**
     * Returns true after showing the alert for one of four known codes, so the caller stops; any
     * other code returns false and the caller continues.
     */
    public final boolean handleErrorCode(@NonNull Error error) {
        switch (error.code) {
            case 500500:
                showAlertDialog(getString(R.string.alert_error_bill_delayed_reserved));
                return true;

            case 500400:
                showBillAlreadyAssignedCar();
                return true;

            case 500401:
                showAlertDialog(getString(R.string.alert_error_conflict_existing_reservation));
                return true;

            case 500403:
                showBillDelayedByOtherUser();
                return true;

            default:
                return false;
        }
    }

    /**
     * Dismisses the dialog and clears isCheckoutInProgress; only responded errors alert, while
     * failures with no response end silently here.
     */
    public void handleReservingError(boolean responded, String prefix, @Nullable Error error, Throwable t) {
        dismissProgressDialog();
        // t is dereferenced here, so callers must always pass a non-null throwable.
        t.printStackTrace();
        isCheckoutInProgress = false;

        if(responded) {
            String message = null;
            if(error != null) {
                if(handleErrorCode(error)) return;

                message = error.message;
            }

            // A report is logged only when the error has no message, naming the step prefix and
            // the throwable.
            if(TextUtils.isEmpty(message)) {
                CharSequence report = Phrase
                        .from(this, R.string.report_err_reserving_step)
                        .put(getString(R.string.report_key_step), prefix)
                        .put(getString(R.string.report_key_msg), t.toString())
                        .format();
                logException(new java.lang.Exception(report.toString()));
            }
            // Every responded error not handled by code shows the generic failure, in its
            // new-reservation or time-change form.
            showAlertDialog(getString((isNewReservation()) ? R.string.alert_failed_reservation : R.string.alert_failed_reservation_change));
        }
    }
}
