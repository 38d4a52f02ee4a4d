/*
 * Runs a rental's return as a sequence of pager pages. It parses a ReturnItem JSON from the
 * launching intent, builds the parking-lot, defects, optional charges and earnings, optional
 * EV-charging and car-status pages, and steps through them via handlePageAction. setReservationId
 * binds a Firebase listener to the trip path, and car status observed through CarStatusViewModel
 * sets checksPassed, which drives the unlock button on the last page. Lock, unlock and
 * charge-state requests go to ApiClient, each followed by a one-second interval poll bounded by a
 * deadline while a progress dialog is shown. The last page sends the return request only within 15
 * minutes of startTime, a value kept across instance saves.
 */
package kr.co.priratra.neivee.control.check;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.squareup.phrase.Phrase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.ui.pager.PagerItem;
import app.check.CarStatusListener;
import app.check.CarStatusViewModel;
import app.check.DefectsFragment2;
import app.check.ReturnCheckCallback2;
import app.check.ReturnErrorCallback;
import app.check.ReturnTimeoutCallback;
import app.event.bus.EventBus;
import app.event.bus.StateEvent;
import app.prefs.PreferenceStore;
import app.ui2.HideAfterAnimListener;
import app.ui2.ShowOnStartAnimListener;
import app.async.AppPreferences;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;

import java.util.concurrent.TimeUnit;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.check.ui.ReturnCheckableIndicator;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Lock;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.ReturnItem;
import kr.co.priratra.neivee.models.ReturnType;
import kr.co.priratra.neivee.models.User;

public class ReturnCheckActivity extends CheckingCarActivity {

    /**
     * Bundle key for startTime, so the 15-minute return window keeps running when the activity is
     * recreated from saved state.
     */
    public static final String STARTING = "starting_time";
    /**
     * Inflated from the top stub in bindViews; it also listens to the pager and receives the page
     * count and an optional skip position.
     */
    public ReturnCheckableIndicator indicator;
    public TextView tv_bottom;
    /**
     * checksPassed means every required condition held in the latest status; previousChecksPassed
     * holds whether the previous status showed the door locked; checkPending is true from
     * initChecks until the first onPageSelected.
     */
    public boolean checksPassed, previousChecksPassed, isEv, evConnected, checkPending;
    public String tripId, title;
    public CarStatusViewModel viewModel;
    public DatabaseReference tripReference;
    public ValueEventListener tripListener;
    public int totalRental;
    /**
     * Handles of the polls started by recheck, unlock and the EV charge step; the stop methods and
     * onDestroy dispose them, and disposing dismisses the progress dialog through doOnDispose.
     */
    public io.reactivex.disposables.Disposable recheckDisposable, unlockDisposable, evPollDisposable;
    /**
     * Start of the return window in epoch milliseconds; stays 0 when a restored window had already
     * expired.
     */
    public long startTime;
    public boolean hasInviter;

    @Override
    public void onSetupComplete() {
        // The indicator is a listener alongside the activity, so swipes update both.
        viewPager.addOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(indicator);
    }

    @Override
    public void bindViews() {
        indicator = (ReturnCheckableIndicator) ((ViewStub) findViewById(R.id.top_stub)).inflate();
        // A ViewStub inflates whatever layout is set when inflate runs, so the returning layout is
        // set first.
        ViewStubCompat bottomStub = (ViewStubCompat) findViewById(R.id.bottom_stub);
        bottomStub.setLayoutResource(R.layout.layout_checker_bottom_returning);
        bottomStub.inflate();
        super.bindViews();
    }
    @Override
    public void onAdapterCreated() {

        // The raw JSON, not the parsed item, is passed to every page through buildFragmentArgs.
        String jsonString = getIntent().getStringExtra(ReturnItem.class.getName());
        ReturnItem item = Model.fromJson2(jsonString, ReturnItem.class);
        // Missing or incomplete return data closes the screen before any page is added.
        if (item == null || item.isIncomplete()) {
            finish();
            return;
        }
        totalRental = item.total_rental;
        boolean hasDelayCharge = item.delay != null && item.delay.total > 0;
        // The subtitle is set only when no pages exist yet; the parking-lot page allows going back
        // only when earlier pages are present.
        if (adapter.getCount() == 0) {
            title = getString(R.string.title_return_check);
        }
        boolean enableBack = adapter.getCount() != 0;
        adapter.items.add(new PagerItem(ParkinglotCheckFragment.class, buildFragmentArgs(jsonString, enableBack, false), getString(R.string.title_check_parkinglot), 0));
        adapter.notifyDataSetChanged();
        adapter.items.add(new PagerItem(DefectsFragment2.class, buildFragmentArgs(jsonString, true, false), getString(R.string.title_check_defects), 0));
        adapter.notifyDataSetChanged();
        boolean hasTollCharge = item.toll != null && item.toll.size() > 0;
        // A negative fuel charge counts as earnings and zero or more as an additional charge, so
        // fuel.charge = -500 adds the earnings page and 0 adds the charges page.
        boolean hasEarnings = item.kakeycash_earned > 0 || item.earlyreturn_reward > 0 || (item.fuel != null && item.fuel.charge < 0);
        boolean hasAdditionalCharges = hasTollCharge || hasDelayCharge || (item.fuel != null && item.fuel.charge >= 0) || (item.is_ev && item.meter != null);
        if (hasAdditionalCharges) {
            // The third argument is true only when no earnings page follows the charges page.
            adapter.items.add(new PagerItem(AdditionalChargesFragment.class, buildFragmentArgs(jsonString, true, !hasEarnings), getString(R.string.title_check_added_charges), 0));
            adapter.notifyDataSetChanged();
        }
        if (hasEarnings) {
            adapter.items.add(new PagerItem(EarnedCashFragment.class, buildFragmentArgs(jsonString, true, true), getString(R.string.title_check_earnings), 0));
            adapter.notifyDataSetChanged();
            // With both pages the earnings page gets the skip position; parking, defects, charges
            // and earnings give a count of 4 and skip position 3.
            if (hasAdditionalCharges) {
                indicator.setSkipPosition(adapter.getCount() - 1);
            }
        }
        adapter.items.add(new PagerItem(EssentialStatusCheckFragment.class, buildFragmentArgs(jsonString, true, false), getString(R.string.title_check_carstatus), 0));
        adapter.notifyDataSetChanged();
        // setReservationId may insert an EV page at index 2 later and set the size again.
        indicator.setSize(adapter.getCount());
    }

    @Override
    public CharSequence getCheckTitle() {
        return getString(R.string.action_return_check_defect);
    }

    @Override
    public CharSequence getCheckSubtitle() {
        return title;
    }

    @Override
    public void initChecks() {
        checkPending = true;
        // The dialog stays until setReservationId finishes for a non-EV car or onIndexChanged
        // handles the EV case.
        showProgressDialog(getString(R.string.msg_checking), false);
        // close this screen when a state event asks for it
        addDisposable(EventBus.instance
                .ofType(StateEvent.class)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(e -> {
                    // Any StateEvent with visible set closes this screen, until the activity is
                    // destroyed.
                    if (e != null && e.visible) {
                        finish();
                    }
                }));
        // start listening for car status
        viewModel = ViewModelProviders.of(this)
                .get(CarStatusViewModel.class);
        viewModel.observe(this, status -> {
            if (status == null) {
                return;
            }
            // A status showing the door unlocked right after one showing it locked means the
            // unlock took effect, so the unlock poll ends.
            if (previousChecksPassed && !status.isDoorLocked()) {
                stopUnlockTimer();
            }
            previousChecksPassed = status.isDoorLocked();

            evConnected = status.isEvPlugged();
            // Door locked and closed, tail light off and ACC off are always required; the plug
            // condition applies only when isEv is true.
            checksPassed = status.isDoorLocked() && status.isTailLightOff() &&
                    status.isAccOff() && status.isDoorClosed() &&
                    (!isEv || status.isEvPlugged());
            updateCheckState();
        });
        super.initChecks();
    }

    /**
     * Runs on each status update and after a lock request; a passing state ends the recheck poll,
     * and the button animates only while the last page is shown.
     */
    public final synchronized void updateCheckState() {
        if (checksPassed) {
            stopRecheckTimer();
        }
        if (currentPosition == adapter.getCount() - 1) {
            animateUnlockButton(checksPassed);
        }
    }

    public final void showTimeExpired() {
        // The dialog's final callback finishes the activity.
        showAlertDialogWithButtons(getString(R.string.alert_error_returning_time_expired), R.string.confirm, 0, true, null, null, dialog -> finish());
    }

    public final void stopRecheckTimer() {
        if (recheckDisposable != null) {
            recheckDisposable.dispose();
        }
    }

    /**
     * True fades out the check-again button and slides the unlock button right by its width plus
     * right margin, then hides it; a 300 px button with a 16 px margin moves 316 px. False slides
     * it back to 0 and shows it as the animation starts.
     */
    public final synchronized void animateUnlockButton(boolean in) {
        if (in) {
            AppUtils.fadeOut(btn_check_again, 200L);
            int margin = ((ViewGroup.MarginLayoutParams) btn_unlock.getLayoutParams()).rightMargin;
            ViewCompat.animate(btn_unlock)
                    .setDuration(200L)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationX(btn_unlock.getMeasuredWidth() + margin)
                    .setListener(new HideAfterAnimListener())
                    .start();
        } else {
            AppUtils.fadeIn(btn_check_again, 200L);
            ViewCompat.animate(btn_unlock)
                    .setDuration(200L)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationX(0f)
                    .setListener(new ShowOnStartAnimListener())
                    .start();
        }
    }

    public final void stopUnlockTimer() {
        if (unlockDisposable != null) {
            unlockDisposable.dispose();
        }
    }

    @Override
    public void onCheckPageSelected(int position) {
        // The bottom label names the action reached from this page: fixed texts for the first and
        // last pages, otherwise chosen by the next page's fragment type; an unmatched type leaves
        // the current label unchanged.
        int action;
        if (position == 0) {
            action = R.string.action_return_check_defect;
        } else if (position == getPagerAdapter().getCount() - 1) {
            action = R.string.action_return_request;
        } else {
            Fragment nextItem = getFragment(position + 1);
            if (nextItem instanceof EvChargeFragment) {
                action = R.string.action_return_ev_connect;
            } else if (nextItem instanceof AdditionalChargesFragment) {
                action = R.string.action_return_charges;
            } else if (nextItem instanceof EarnedCashFragment) {
                action = R.string.action_return_earns;
            } else if (nextItem instanceof EssentialStatusCheckFragment) {
                action = R.string.action_return_check_carstatus;
            } else {
                action = 0;
            }
        }
        if (action > 0) {
            tv_bottom.setText(action);
        }
    }

    @Override
    public void updateToolbar(int position) {
        if (mToolbar != null) {
            // Page 0 shows a close icon, later pages a back icon.
            mToolbar.setNavigationIcon(position == 0 ? R.drawable.ic_menu_close : R.drawable.ic_title_back_dark);
            mToolbar.setTitle(R.string.title_return_check);
        }
    }

    public void handlePageAction(int position) {
        // Three cases: the EV charging page of an EV car, the last page (return request), and any
        // other page, which just advances.
        if (isEv && getFragment(position) instanceof EvChargeFragment) {
            showProgressDialog(getString(R.string.msg_wait), false);
            // The charge-state request must finish before polling; its errors go to
            // ReturnCheckCallback2.
            io.reactivex.Completable request = ApiClient.getInstance().getTripChargeState(tripId);
            if (request == null) {
                throw new IllegalArgumentException("No completable object.");
            }
            addDisposable(request
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                    .subscribe(() -> {
                        // takeUntil passes the tick that reaches the deadline and then completes,
                        // so about seven one-second ticks run before doOnComplete checks
                        // evConnected.
                        final long deadline = System.currentTimeMillis() + 7000;
                        evPollDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                .takeUntil(tick -> System.currentTimeMillis() >= deadline)
                                .doOnDispose(this::dismissProgressDialog)
                                .doOnTerminate(this::dismissProgressDialog)
                                .doOnComplete(() -> {
                                    if (!evConnected) {
                                        showAlertDialog(getString(R.string.alert_ask_ev_plug_connect));
                                    } else {
                                        // Advances from the pager's current item, not from the
                                        // position argument.
                                        goToNextPage(viewPager.getCurrentItem());
                                    }
                                }).subscribe(t -> {}, e -> {});
                    }, new ReturnCheckCallback2(this, this)));
        } else if (position == adapter.getCount() - 1) {
            // 15 × 60 × 1000 = 900000 ms; at or past that since startTime the return is refused
            // and the activity closes from the dialog.
            if (System.currentTimeMillis() - startTime >= 15L * 60 * 1000) {
                showTimeExpired();
                return;
            }
            showProgressDialog(getString(R.string.msg_wait), false);
            // When AppUtils.isEmulator() is true, a report is logged, but the return request still
            // goes ahead.
            if (AppUtils.isEmulator()) {
                CharSequence msg = Phrase.from(this, R.string.report_msg_running_emulator_return)
                        .put(getString(R.string.report_key_user_id), String.valueOf(AppPreferences.getUserId()))
                        .put(getString(R.string.report_key_msg), AppUtils.buildDescription())
                        .format();
                logException(new Exception(msg.toString()));
            }
            setFinishOnEmpty(true);
            Observable<ReturnType> returnRequest = ApiClient.getInstance().returnReservation(reservationId);
            if (returnRequest == null) {
                throw new IllegalArgumentException();
            }
            addDisposable(CommonUtils.onMainThreadRetried(returnRequest
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                    .doOnTerminate(this::dismissProgressDialog)
                    .subscribe(returnType -> {
                        // The return time is stored as a millisecond string under a preference
                        // key.
                        PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_return_time), String.valueOf(System.currentTimeMillis()));
                        Intent intent = new Intent();
                        // Only return_type 1 opens the completion screen; any other value or a
                        // null response opens the holding screen.
                        if (returnType != null && returnType.return_type == 1) {
                            intent.setClass(getApplicationContext(), ReturnCompleteActivity.class);
                        } else {
                            intent.setClass(getApplicationContext(), ReturnHoldingActivity.class);
                        }
                        // The rental total from the ReturnItem and the inviter flag from
                        // onUserLoaded are passed on to the next screen.
                        intent.putExtra("total_rental", totalRental);
                        intent.putExtra("has_inviter", hasInviter);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
                        // The state event is posted after a 500 ms delay, once the next screen has
                        // been started.
                        new Handler().postDelayed(() -> EventBus.instance.subject.onNext(new StateEvent(false, true)), 500L);
                    }, new ReturnErrorCallback(this, this)));
        } else {
            goToNextPage(position);
        }
    }

    @Override
    public void onPagerInitialized(ViewPager pager) {
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Re-entry data is forwarded only when the current page is a DefectsFragment2.
        if (data.getBooleanExtra("return_from_pager", false)) {
            Fragment fragment = adapter.getItem(viewPager.getCurrentItem());
            if (fragment instanceof DefectsFragment2) {
                ((DefectsFragment2) fragment).handleReentry(data);
            }
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checksPassed = false;
        if (savedInstanceState != null) {
            // A saved 0 starts a new window; an expired saved time shows the expiry dialog and
            // leaves startTime at 0, so any later return attempt also counts as expired.
            long startingTime = savedInstanceState.getLong(STARTING, 0);
            if (startingTime == 0) {
                startTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - startingTime >= 15L * 60 * 1000) {
                    showTimeExpired();
                } else {
                    startTime = startingTime;
                }
            }
        } else {
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onDestroy() {
        // The Firebase listener and every poll are released before the superclass teardown.
        if (tripReference != null && tripListener != null) {
            tripReference.removeEventListener(tripListener);
        }
        stopRecheckTimer();
        if (evPollDisposable != null) {
            evPollDisposable.dispose();
        }
        stopUnlockTimer();
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        checkPending = false;
        // With fewer than 3 pages or off the last page the unlock button slides out; on the last
        // page it follows checksPassed.
        if (adapter.getCount() < 3 || position != adapter.getCount() - 1) {
            animateUnlockButton(true);
        } else {
            // Selecting any page clears checkPending, which ends the EV reset in onIndexChanged.
            animateUnlockButton(checksPassed);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STARTING, startTime);
    }

    public void recheck() {
        showProgressDialog(getString(R.string.msg_requesting_lock), false);
        // Sends a lock command; ReturnTimeoutCallback handles request errors.
        io.reactivex.Completable request = ApiClient.getInstance().updateTripDoor(tripId, new Lock(true));
        if (request == null) {
            throw new IllegalArgumentException("No completable object.");
        }
        addDisposable(request
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(() -> {
                    // Starts a 15-second poll, then calls updateCheckState at once, so a status
                    // that has already passed stops the poll immediately.
                    final long deadline = System.currentTimeMillis() + 15000;
                    recheckDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .takeUntil(tick -> System.currentTimeMillis() >= deadline)
                            .doOnDispose(this::dismissProgressDialog)
                            .doOnTerminate(this::dismissProgressDialog)
                            .subscribe(t -> {}, e -> {});
                    updateCheckState();
                }, new ReturnTimeoutCallback(this, this)));
    }

    public void unlock() {
        showProgressDialog(getString(R.string.msg_wait), false);
        // Sends an unlock command, then polls for up to 15 seconds while the status listener
        // watches for the door opening.
        io.reactivex.Completable request = ApiClient.getInstance().updateTripDoor(tripId, new Lock(false));
        if (request == null) {
            throw new IllegalArgumentException("No completable object.");
        }
        addDisposable(request
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(() -> {
                    final long deadline = System.currentTimeMillis() + 15000;
                    unlockDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .takeUntil(tick -> System.currentTimeMillis() >= deadline)
                            .doOnDispose(this::dismissProgressDialog)
                            .doOnTerminate(this::dismissProgressDialog)
                            .doOnComplete(() -> {})
                            .subscribe(t -> {}, e -> {});
                    // If the last status did not show the door locked, the poll is ended right
                    // away.
                    if (!previousChecksPassed) {
                        stopUnlockTimer();
                    }
                }, new ApiErrorHandler(this) {
                    @Override
                    public void handleError(boolean isTimeOut, kr.co.priratra.neivee.models.response.Error errorCode, Throwable t) {
                        // On failure the dialog is dismissed and the unlock poll stopped; an alert
                        // appears only for a timeout.
                        ReturnCheckActivity.this.dismissProgressDialog();
                        releaseUnlock(ReturnCheckActivity.this);
                        if (isTimeOut) {
                            ReturnCheckActivity.this.showAlertDialog(ReturnCheckActivity.this.getString(R.string.key_failed_timeout));
                        }
                    }
                }));
    }

    public void validateNextStep() {
        // Runs the action of the page now shown.
        handlePageAction(currentPosition);
    }

    public static void showError(ReturnCheckActivity activity, Throwable throwable) {
        activity.logException(throwable);
    }

    public static void releaseRecheck(ReturnCheckActivity activity) {
        activity.stopRecheckTimer();
    }

    /**
     * Used by unlock's error handler to end the unlock poll.
     */
    public static void releaseUnlock(ReturnCheckActivity activity) {
        activity.stopUnlockTimer();
    }

    @Override
    public void setSubtitle(CharSequence text) {
        tv_bottom.setText(text);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
    }

    @Override
    public void onIndexChanged(int position) {
        super.onIndexChanged(position);
        // When the EV charging page becomes the changed index while the pager is still on page 0
        // with checks pending, the pager is reset to page 0 after 150 ms. The selection callbacks
        // are run by hand, which clears checkPending and dismisses the dialog.
        if (getFragment(position) instanceof EvChargeFragment) {
            if (viewPager.getCurrentItem() == 0 && checkPending) {
                new Handler().postDelayed(() -> {
                    dismissProgressDialog();
                    viewPager.setCurrentItem(0);
                    onPageSelected(0);
                    indicator.onPageSelected(0);
                }, 150L);
            }
        }
    }

    @Override
    public void setReservationId(@NonNull Reservation reservation) {
        // Without an assignment only the reservation id is set; tripId, the listener and isEv keep
        // their values.
        reservationId = reservation.id;
        if (reservation.assignment != null) {
            tripId = reservation.assignment.trip_id;
            // observe trip status here
            String fbTripPath = Phrase.from(this, R.string.fb_path_tripstates)
                    .put(getString(R.string.fb_key_trip_id), tripId)
                    .format().toString();
            // Any earlier listener is removed first, so repeated calls leave one listener on the
            // trip path.
            if (tripReference != null && tripListener != null) {
                tripReference.removeEventListener(tripListener);
            }
            tripReference = com.google.firebase.database.FirebaseDatabase.getInstance().getReference(fbTripPath);
            tripListener = new CarStatusListener(this);
            tripReference.addValueEventListener(tripListener);
            CarModel model = reservation.assignment.model;
            if (model != null) {
                // The car counts as EV when its fuel text contains the EV fuel-type string.
                isEv = model.fuel != null && model.fuel.contains(getString(R.string.fuel_type_ev));
            }
        }
        if (checkPending) {
            // During the pending check an EV car gets the charging page at index 2, right after
            // the parking-lot and defects pages. A non-EV car reselects the current page, which
            // clears checkPending, and the dialog is closed.
            if (isEv) {
                indicator.setLastStepVisible(true);
                String jsonString = getIntent().getStringExtra(ReturnItem.class.getName());
                adapter.items.add(2, new PagerItem(EvChargeFragment.class, buildFragmentArgs(jsonString, true, false), getString(R.string.title_return_ev_charge), 0));
                adapter.notifyDataSetChanged();
                indicator.setSize(adapter.getCount());
                viewPager.postInvalidate();
            } else {
                viewPager.setCurrentItem(currentPosition, false);
                onPageSelected(currentPosition);
                indicator.onPageSelected(currentPosition);
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void onUserLoaded(@NonNull User user) {
        // An empty or null inviter id means no inviter.
        hasInviter = !TextUtils.isEmpty(user.inviter_id);
    }

    /**
     * The empty argument is stored under the isBeforeLast key; the ReturnItem JSON is stored under
     * the ReturnItem class name, matching where this activity reads it from its intent.
     */
    public final Bundle buildFragmentArgs(String item, boolean enableBack, boolean empty) {
        Bundle args = new Bundle();
        args.putString(ReturnItem.class.getName(), item);
        args.putBoolean("enableBack", enableBack);
        args.putBoolean("isBeforeLast", empty);
        return args;
    }
}
