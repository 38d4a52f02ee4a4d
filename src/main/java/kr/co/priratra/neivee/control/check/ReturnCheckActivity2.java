/*
 * Runs the car return check as a ViewPager of check pages (parking lot, defects, optional added
 * charges, optional earnings, optional EV charging, car status), built from a ReturnItem passed as
 * JSON in the launching intent, with a step indicator that follows the pager. Car status comes
 * from CarStatusViewModel and sets the locked, evConnected and checksPassed flags, which decide
 * when the lock and open buttons are enabled and shown. Lock, open, unlock and recheck send door
 * commands through ApiClient, then run one-second interval timers that dismiss the progress dialog
 * when they end or are disposed. On the last page handlePageAction sends the return request, if
 * fewer than 15 minutes have passed since startingTime, and starts the completion or holding
 * screen. setReservationId inserts the EV page only while reservationPending is still true, and
 * the first onPageSelected clears that flag.
 */
package kr.co.priratra.neivee.control.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import butterknife.Setter;

import com.squareup.phrase.Phrase;
import com.dordavel.channel.plugin.android.ChannelIO;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.ui.pager.PagerItem;
import app.check.ReturnCheckCallback;
import app.check.ReturnCheckEvErrorHandler;
import app.check.ReturnCheckTimeoutHandler;
import app.check.ReturnRequestErrorHandler;
import app.check.CarStatusViewModel;
import app.check.DefectsFragment2;
import app.event.bus.StateEvent;
import app.event.bus.EventBus;
import app.prefs.PreferenceStore;
import app.async.AppPreferences;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;

import java.util.concurrent.TimeUnit;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.check.ui.ReturnCheckableIndicator;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Delay;
import kr.co.priratra.neivee.models.Fuels;
import kr.co.priratra.neivee.models.Lock;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.ReturnItem;
import kr.co.priratra.neivee.models.ReturnType;
import kr.co.priratra.neivee.models.User;

public class ReturnCheckActivity2 extends CheckingCarActivity
{
    /**
     * Subtitle returned by getCheckSubtitle; assigned only in onAdapterCreated when the adapter
     * had no pages yet, so otherwise it stays null.
     */
    public String titleText;

    /**
     * Bottom action label; onCheckPageSelected and setSubtitle both write to it.
     */
    public TextView tv_bottom;

    /**
     * Lock and open buttons; buttonEnabler toggles whether they are enabled and
     * animateActionButtons fades them.
     */
    public View v_action_lock;

    public View v_action_open;

    /**
     * countdownDisposable comes from startCountdown, unlockTimer from unlock and evChargeTimer
     * from the EV charge step; lockDisposable and openDisposable hold the live door requests so
     * lock and open ignore repeat taps.
     */
    public Disposable countdownDisposable;
    public Disposable unlockTimer;
    public Disposable evChargeTimer;
    public Disposable lockDisposable;
    public Disposable openDisposable;

    /**
     * Bundle key for startingTime, written in onSaveInstanceState and read back in onCreate.
     */
    public static final String STARTING = "starting_time";

    /**
     * Trip id of the reservation's assignment, set in setReservationId; every door and
     * charge-state call and the trip state path use it.
     */
    public String tripId;
    /**
     * Wall-clock milliseconds when the check began; onCreate and the last step both compare it
     * against a 15 minute limit.
     */
    public long startingTime;

    /**
     * True from initChecks until the first onPageSelected; while true, setReservationId adds the
     * EV page or reselects the current page, and onIndexChanged jumps back to page 0.
     */
    public boolean reservationPending;

    /**
     * Static pixel height of the key toast, read in onCreate; animateKeyView slides v_key_running
     * by this distance.
     */
    public static int keyViewHeight;

    /**
     * isEv is derived from the car model's fuel type; evConnected, locked and checksPassed mirror
     * the latest status from the view model.
     */
    public boolean isEv;
    public boolean hasInviter;
    public boolean evConnected;
    public boolean checksPassed;

    /**
     * Copied from the return item and passed to the next screen as "total_rental".
     */
    public int totalRental;

    /**
     * Step indicator inflated from the top stub; it listens to page changes and is sized to the
     * adapter's page count.
     */
    public ReturnCheckableIndicator indicator;

    public boolean locked;

    public CarStatusViewModel checkViewModel;

    /**
     * Reference to the current trip's state node and the listener on it, kept so the listener can
     * be removed when the trip changes and on destroy.
     */
    public DatabaseReference tripStateRef;
    public ValueEventListener tripStateListener;

    public ValueAnimator keyAnimator;

    /**
     * Does nothing on this screen; page listeners are added in onSetupComplete.
     */
    @Override
    public void onPagerInitialized(ViewPager viewPager)
    {

    }

    /**
     * Registers both this activity and the indicator, so one page change updates the bottom label,
     * the buttons and the step dots together.
     */
    @Override
    public void onSetupComplete()
    {
        viewPager.addOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(indicator);
    }

    @Override
    public void bindViews()
    {
        // The cast assumes the top stub's layout has a ReturnCheckableIndicator as its root.
        indicator = (ReturnCheckableIndicator) ((ViewStub) findViewById(R.id.top_stub)).inflate();

        // The bottom layout is set on the stub before it is inflated, and both stubs are inflated
        // before super.bindViews runs, so their views are in the hierarchy by then.
        ViewStubCompat bottomStub = (ViewStubCompat)findViewById(R.id.bottom_stub);
        bottomStub.setLayoutResource(R.layout.layout_checker_bottom_returning2);
        bottomStub.inflate();
        super.bindViews();
    }

    /**
     * Builds the pages in order: parking lot, defects, optional added charges, optional earned
     * cash, car status. Example: tolls present, no cash earned, no early return reward, fuel
     * charge 5 on an empty adapter gives parking, defects, charges (isBeforeLast true because no
     * earnings follow), status, so four pages.
     */
    @Override
    public void onAdapterCreated()
    {
        String jsonReturnItem = getIntent().getStringExtra(ReturnItem.class.getName());
        ReturnItem returnItem = Model.fromJson2(jsonReturnItem, ReturnItem.class);

        // A missing or incomplete return item closes the screen before any page is added.
        if(returnItem == null || returnItem.isIncomplete())
        {
            finish();
            return;
        }

        totalRental = returnItem.total_rental;

        Delay delay = returnItem.delay;
        // A delay counts only when its total is positive.
        boolean hasDelay = delay != null && delay.total > 0;

        // The title is set only when this screen starts with an empty adapter.
        if(adapter.getCount() == 0)
            titleText = getString(R.string.title_return_check);

        // The parking lot page allows going back only when pages were already present before it.
        adapter.items.add(new PagerItem(ParkinglotCheckFragment.class, buildFragmentArgs(jsonReturnItem, adapter.getCount() != 0, false), getString(R.string.title_check_parkinglot), 0));
        adapter.notifyDataSetChanged();
        adapter.items.add(new PagerItem(DefectsFragment2.class, buildFragmentArgs(jsonReturnItem, true, false), getString(R.string.title_check_defects), 0));
        adapter.notifyDataSetChanged();

        boolean hasToll = returnItem.toll != null && returnItem.toll.size() > 0;
        Fuels fuels = returnItem.fuel;
        // A negative fuel charge is a refund and counts as earnings; a charge of exactly 0 instead
        // falls under added charges below. Example: charge -3 gives hasEarnings true, while charge
        // 0 gives hasCharges true.
        boolean hasEarnings = (returnItem.kakeycash_earned > 0 || returnItem.earlyreturn_reward > 0 || (fuels != null && fuels.charge < 0));

        boolean hasCharges = false;

        // Added charges appear for tolls, a positive delay, a non-negative fuel charge, or an EV
        // trip with a meter reading.
        if (hasToll || hasDelay ||
                (fuels != null && fuels.charge >= 0) || (returnItem.is_ev && returnItem.meter != null))
        {
            adapter.items.add(new PagerItem(AdditionalChargesFragment.class, buildFragmentArgs(jsonReturnItem, true, !hasEarnings),
                    getString(R.string.title_check_added_charges), 0));
            adapter.notifyDataSetChanged();

            hasCharges = true;
        }

        if (hasEarnings)
        {
            adapter.items.add(new PagerItem(EarnedCashFragment.class, buildFragmentArgs(jsonReturnItem, true, true),
                    getString(R.string.title_check_earnings), 0));
            adapter.notifyDataSetChanged();

            // With both pages present, the earnings page index is marked as a skip position.
            // Example: from an empty adapter, parking, defects, charges and earnings make the
            // count 4, so position 3 is skipped.
            if(hasCharges)
                indicator.setSkipPosition(adapter.getCount() - 1);
        }

        adapter.items.add(new PagerItem(EssentialStatusCheckFragment.class, buildFragmentArgs(jsonReturnItem, true, false),
                getString(R.string.title_check_carstatus), 0));
        adapter.notifyDataSetChanged();

        // Set after every page is added; setReservationId resizes it again if it inserts the EV
        // page.
        indicator.setSize(adapter.getCount());
    }

    @Override
    public CharSequence getCheckTitle()
    {
        return getString(R.string.action_return_check_defect);
    }

    @Override
    public CharSequence getCheckSubtitle()
    {
        return titleText;
    }

    /**
     * Marks the reservation as pending, shows the checking dialog and starts listening for
     * StateEvents, which finish this screen when their visible flag is set.
     */
    @Override
    public void initChecks()
    {
        reservationPending = true;
        showProgressDialog(getString(R.string.msg_checking), false);

        addDisposable(EventBus.instance.ofType(StateEvent.class)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(stateEvent ->
                {
                    if(stateEvent != null && stateEvent.visible)
                        finish();
                })
        );

        checkViewModel = ViewModelProviders.of(this).get(CarStatusViewModel.class);

        // Each status update refreshes the flags and calls updateLockState, so the buttons follow
        // the car's live state.
        checkViewModel.observe(this, status ->
        {
            if (status != null)
            {
                // A change from locked to unlocked ends the wait that unlock started.
                if (this.locked && !status.isDoorLocked())
                    disposeUnlockTimer();

                this.locked = status.isDoorLocked();
                this.evConnected = status.isEvPlugged();
                // Passing needs the door locked and closed, tail light off and ACC off; the plug
                // matters only for EV cars.
                this.checksPassed = status.isDoorLocked() && status.isTailLightOff() && status.isAccOff() &&
                        status.isDoorClosed() && (!isEv || status.isEvPlugged());

                updateLockState();
            }
        });

        super.initChecks();
    }

    /**
     * Shows the time-expired alert; confirming it finishes the activity.
     */
    public final void showTimeExpired()
    {
        showAlertDialogWithButtons(getString(R.string.alert_error_returning_time_expired), R.string.confirm, 0, true, null, null,
                dialog -> finish());
    }

    /**
     * The first page shows a close icon and every other page a back icon.
     */
    @Override
    public void updateToolbar(int position)
    {
        if (mToolbar != null)
        {
            mToolbar.setNavigationIcon(position == 0 ? R.drawable.ic_menu_close : R.drawable.ic_title_back_dark);
            mToolbar.setTitle(R.string.title_return_check);
        }
    }

    /**
     * Chooses the bottom label: the defect action on page 0, the return request on the last page,
     * otherwise by the type of the fragment at position + 1. Example: with parking, defects,
     * charges and status, position 1 reads the charges fragment at 2 and shows
     * action_return_charges. If no type matches, res stays 0 and the label is left as it was.
     */
    @Override
    public void onCheckPageSelected(int position)
    {
        int res = 0;

        if(position == 0)
        {
            res = R.string.action_return_check_defect;
        }
        else if(position == getPagerAdapter().getCount() - 1)
        {
            res = R.string.action_return_request;
        }
        else
        {
            Fragment subFragment = getFragment(position + 1);

            if(subFragment instanceof EvChargeFragment)
                res = R.string.action_return_ev_connect;
            else if(subFragment instanceof AdditionalChargesFragment)
                res = R.string.action_return_charges;
            else if(subFragment instanceof EarnedCashFragment)
                res = R.string.action_return_earns;
            else if(subFragment instanceof EssentialStatusCheckFragment)
                res = R.string.action_return_check_carstatus;
        }

        if(res > 0)
            tv_bottom.setText(res);
    }

    /**
     * Runs the action of the given page: an EV charge check, the final return request, or a plain
     * move to the next page.
     */
    public void handlePageAction(int position)
    {
        // Asks the server for the trip's charge state, then waits about 7 seconds while the view
        // model updates evConnected. Example: limitTime is now + 7000 and ticks come each second,
        // so the 7th tick meets the condition and the stream completes; then it alerts if still
        // unplugged, else advances.
        if(isEv && getFragment(position) instanceof EvChargeFragment)
        {
            showProgressDialog(getString(R.string.msg_wait), false);

            Completable completable = ApiClient.getInstance().getTripChargeState(tripId);

            // A null completable is thrown at once instead of being subscribed.
            if(completable == null)
                throw new IllegalArgumentException("No completable object.");

            addDisposable(completable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(() ->
                    {
                        final long limitTime = System.currentTimeMillis() + 7000L;
                        evChargeTimer = Observable.interval(1, TimeUnit.SECONDS)
                                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .takeUntil(aLong -> System.currentTimeMillis() >= limitTime)
                                .doOnDispose(this::dismissProgressDialog)
                                .doOnTerminate(this::dismissProgressDialog)
                                .doOnComplete(() ->
                                {
                                    if(!evConnected)
                                        showAlertDialog(getString(R.string.alert_ask_ev_plug_connect));
                                    else
                                        goToNextPage(viewPager.getCurrentItem());
                                })
                                .subscribe(time -> {}, error -> {});
                    }, new ReturnCheckEvErrorHandler(this, this))
            );
        }
        else if(position == adapter.getCount() - 1)
        {
            // the return check expires 15 minutes after it was started
            if(System.currentTimeMillis() - startingTime >= 15 * 60 * 1000L)
            {
                // An expired check shows the alert and sends no return request.
                showTimeExpired();
                return;
            }

            showProgressDialog(getString(R.string.msg_wait), false);

            // When AppUtils.isEmulator() holds, a report with the user id and
            // AppUtils.buildDescription() is logged. The return request is still sent.
            if (AppUtils.isEmulator())
            {
                CharSequence msg = Phrase.from(this, R.string.report_msg_running_emulator_return)
                        .put(getString(R.string.report_key_user_id), String.valueOf(AppPreferences.getUserId()))
                        .put(getString(R.string.report_key_msg), AppUtils.buildDescription())
                        .format();

                logException(new Exception(msg.toString()));
            }

            // Called before the request is sent.
            setFinishOnEmpty(true);

            Observable<ReturnType> requestObservable = ApiClient.getInstance().returnReservation(reservationId);

            if(requestObservable == null)
                throw new IllegalArgumentException();

            // The request runs on the io scheduler through onMainThreadRetried, and the dialog is
            // dismissed when it ends by success or error.
            addDisposable(CommonUtils.onMainThreadRetried(requestObservable.subscribeOn(Schedulers.io()), 1)
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .doOnTerminate(this::dismissProgressDialog)
                    .subscribe(returnInfo ->
                    {
                        // The return time is stored as a millisecond string in PreferenceStore.
                        long returnTime = System.currentTimeMillis();

                        PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_return_time),
                                String.valueOf(returnTime));

                        Intent intent = new Intent();

                        // return_type 1 opens the completion screen; any other value, or a null
                        // result, opens the holding screen.
                        if(returnInfo != null && returnInfo.return_type == 1)
                            intent.setClass(getApplicationContext(), ReturnCompleteActivity.class);
                        else
                            intent.setClass(getApplicationContext(), ReturnHoldingActivity.class);

                        intent.putExtra("total_rental", totalRental);
                        intent.putExtra("has_inviter", hasInviter);
                        intent.putExtra("reservation_id", reservationId);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
                        // 500 ms after the next screen starts, a StateEvent is posted on the bus;
                        // the subscription made in initChecks finishes this activity if its
                        // visible flag is set.
                        new Handler().postDelayed(() -> EventBus.instance.subject.onNext(new StateEvent(false, true)), 500);
                    }, new ReturnRequestErrorHandler(this, this))
            );
        }
        else
        {
            goToNextPage(position);
        }
    }

    /**
     * Null-safe; disposing runs the timer's doOnDispose, which dismisses the progress dialog.
     */
    public final void disposeUnlockTimer()
    {
        if(unlockTimer != null)
            unlockTimer.dispose();
    }

    /**
     * Sends an unlock command, then keeps the progress dialog up for at most 15 seconds while
     * waiting for status; the view model observer ends the wait early when the door goes from
     * locked to unlocked.
     */
    public void unlock()
    {
        showProgressDialog(getString(R.string.msg_wait), false);

        Completable completable = ApiClient.getInstance().updateTripDoor(tripId, new Lock(false));

        if(completable == null)
            throw new IllegalArgumentException("No completable object.");

        addDisposable(completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(() ->
                {
                    final long limitTime = System.currentTimeMillis() + 15000L;
                    unlockTimer = Observable.interval(1, TimeUnit.SECONDS)
                            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .takeUntil(aLong -> System.currentTimeMillis() >= limitTime)
                            .doOnDispose(this::dismissProgressDialog)
                            .doOnTerminate(this::dismissProgressDialog)
                            .doOnComplete(() -> {})
                            .subscribe(time -> {}, error -> {});

                    // If status already shows the door unlocked when the command completes, the
                    // wait ends at once.
                    if(!locked)
                        disposeUnlockTimer();
                }, new ApiErrorHandler(this)
                {
                    // Any error closes the dialog and stops the wait; only a timeout also shows an
                    // alert.
                    @Override
                    public void handleError(boolean timeout, kr.co.priratra.neivee.models.response.Error error, Throwable t)
                    {
                        dismissProgressDialog();
                        disposeUnlockTimer();

                        if(timeout)
                            showAlertDialog(getString(R.string.key_failed_timeout));
                    }
                }));
    }

    /**
     * Ignores the tap while an earlier lock request is still live; otherwise disables both buttons
     * and slides the key view in until the command settles.
     */
    public void lock()
    {
        if(lockDisposable != null && !lockDisposable.isDisposed())
            return;

        buttonEnabler.set(v_action_lock, false, 0);
        buttonEnabler.set(v_action_open, false, 0);
        animateKeyView(true);

        Completable completable = ApiClient.getInstance().updateTripDoor(tripId, new Lock(true));

        if(completable == null)
            throw new IllegalArgumentException("No completable object.");

        lockDisposable = completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(() ->
                {
                    // After success a 15 second countdown starts; the buttons come back at once
                    // only if status already reports locked, else when updateLockState finds
                    // checksPassed.
                    startCountdown(System.currentTimeMillis() + 15000L);

                    if(locked)
                        enableButtons();

                    updateLockState();
                }, new ApiErrorHandler(this)
                {
                    @Override
                    public void handleError(boolean timeout, kr.co.priratra.neivee.models.response.Error error, Throwable t)
                    {
                        dismissProgressDialog();
                        // On error the buttons and key view are restored so the user can try
                        // again.
                        enableButtons();

                        if(timeout)
                            showAlertDialog(getString(R.string.key_failed_timeout));
                    }
                });

        // Also added to the shared disposables, besides being kept in the field for the repeat-tap
        // check.
        addDisposable(lockDisposable);
    }

    /**
     * Same as lock but sends an unlock command, and re-enables the buttons at once only if status
     * already reports unlocked.
     */
    public void open()
    {
        if(openDisposable != null && !openDisposable.isDisposed())
            return;

        buttonEnabler.set(v_action_lock, false, 0);
        buttonEnabler.set(v_action_open, false, 0);
        animateKeyView(true);

        Completable completable = ApiClient.getInstance().updateTripDoor(tripId, new Lock(false));

        if(completable == null)
            throw new IllegalArgumentException("No completable object.");

        openDisposable = completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(() ->
                {
                    startCountdown(System.currentTimeMillis() + 15000L);

                    if(!locked)
                        enableButtons();

                    updateLockState();
                }, new ApiErrorHandler(this)
                {
                    @Override
                    public void handleError(boolean timeout, kr.co.priratra.neivee.models.response.Error error, Throwable t)
                    {
                        dismissProgressDialog();
                        enableButtons();

                        if(timeout)
                            showAlertDialog(getString(R.string.key_failed_timeout));
                    }
                });

        addDisposable(openDisposable);
    }

    /**
     * Stopping the countdown dismisses the dialog through its doOnDispose, then the key view is
     * hidden and both buttons are enabled.
     */
    public final void enableButtons()
    {
        disposeCountdown();
        animateKeyView(false);

        buttonEnabler.set(v_action_lock, true, 0);
        buttonEnabler.set(v_action_open, true, 0);
    }

    /**
     * Enables the buttons once all checks pass; on the last page passing checks also fade them
     * out, and failing checks fade them in.
     */
    public final synchronized void updateLockState()
    {
        if(checksPassed)
            enableButtons();

        if(currentPosition == adapter.getCount() - 1)
            animateActionButtons(checksPassed);
    }

    /**
     * Runs the action for the page now showing.
     */
    public void validateNextStep()
    {
        handlePageAction(currentPosition);
    }

    /**
     * Passing true fades both buttons out and false fades them in, each over 200 ms.
     */
    public final synchronized void animateActionButtons(boolean isShown)
    {
        if(isShown)
        {
            AppUtils.fadeOut(v_action_lock, 200L);
            AppUtils.fadeOut(v_action_open, 200L);
        }
        else
        {
            AppUtils.fadeIn(v_action_lock, 200L);
            AppUtils.fadeIn(v_action_open, 200L);
        }
    }

    /**
     * Static helper that logs a throwable through the given activity.
     */
    public static void forwardError(ReturnCheckActivity2 activity, Throwable t)
    {
        activity.logException(t);
    }

    /**
     * Stores the reservation id and, when a car is assigned, its trip id, moves the trip state
     * listener to that trip's path and derives isEv from the model's fuel type.
     */
    @Override
    public void setReservationId(@NonNull Reservation reservation)
    {
        reservationId = reservation.id;
        Car assignment = reservation.assignment;
        boolean hasAssignment = assignment != null;

        if(hasAssignment)
        {
            tripId = reservation.assignment.trip_id;

            // Removing the old listener first stops updates from an earlier trip reaching this
            // screen.
            if (tripStateRef != null && tripStateListener != null)
                tripStateRef.removeEventListener(tripStateListener);

            tripStateRef = FirebaseDatabase.getInstance().getReference(Phrase.from(this, R.string.fb_path_tripstates)
                    .put(getString(R.string.fb_key_trip_id), tripId)
                    .format()
                    .toString());

            // registers the trip state listener on the new reference
            ReturnCheckCallback callback = new ReturnCheckCallback(this);
            tripStateRef.addValueEventListener(callback);
            tripStateListener = callback;

            CarModel model = reservation.assignment.model;

            if(model != null)
            {
                // isEv is set only when the model is present, so otherwise it keeps its earlier
                // value.
                isEv = model.getFuel().contains(getString(R.string.fuel_type_ev));
            }
        }

        if(reservationPending)
        {
            if(isEv)
            {
                // Index 2 places the EV page right after parking lot and defects, pushing the
                // later pages one step right.
                indicator.setLastStepVisible(true);

                String jsonReturnItem = getIntent().getStringExtra(ReturnItem.class.getName());

                // The dialog stays open here; onIndexChanged dismisses it once the EV page is
                // reported while the pager is still on page 0.
                adapter.items.add(2, new PagerItem(EvChargeFragment.class, buildFragmentArgs(jsonReturnItem, true, false),
                        getString(R.string.title_return_ev_charge), 0));
                adapter.notifyDataSetChanged();

                indicator.setSize(adapter.getCount());
                viewPager.postInvalidate();
            }
            else
            {
                // For non-EV cars the current page is selected again, which refreshes the label
                // and indicator, and the dialog is closed.
                viewPager.setCurrentItem(currentPosition, false);
                onPageSelected(currentPosition);
                indicator.onPageSelected(currentPosition);
                dismissProgressDialog();
            }
        }
    }

    @Override
    public void onUserLoaded(User user)
    {
        // A non-empty inviter id sets the flag later passed to the next screen as "has_inviter".
        this.hasInviter = !TextUtils.isEmpty(user.inviter_id);
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data)
    {
        super.onActivityReenter(resultCode, data);

        // Results marked return_from_pager are handed to the defects page, but only when it is the
        // page now showing.
        if(data.getBooleanExtra("return_from_pager", false))
        {
            Fragment f = adapter.getItem(viewPager.getCurrentItem());

            if(f instanceof DefectsFragment2)
                ((DefectsFragment2)f).handleReentry(data);
        }
    }

    /**
     * Restores startingTime so the 15 minute limit survives recreation. Example: a saved time 10
     * minutes old is kept, leaving 5 minutes; a saved 0 restarts the clock; one 15 or more minutes
     * old shows the expired alert.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        checksPassed = false;

        if(savedInstanceState != null)
        {
            long startingTime = savedInstanceState.getLong(STARTING, 0);

            if(startingTime == 0)
                this.startingTime = System.currentTimeMillis();
            else if(System.currentTimeMillis() - startingTime >= 15 * 60 * 1000L)
                showTimeExpired();
            else
                this.startingTime = startingTime;
        }
        else
            this.startingTime = System.currentTimeMillis();

        // Stored in a static field, so every instance shares the last value read.
        keyViewHeight = getResources().getDimensionPixelSize(R.dimen.mobilekey_toast_height);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState)
    {
        super.initToolbar(savedInstanceState);
    }

    /**
     * The message action opens the chat, and the item is visible only on page 0; onPageSelected
     * calls invalidateOptionsMenu, so this runs again on each page change.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.check_return, menu);
        menu.findItem(R.id.action_message).getActionView().setOnClickListener(view ->
        {
            ChannelIO.open(this);
        });

        MenuItem chatItem = menu.findItem(R.id.action_message);

        if(viewPager.getCurrentItem() == 0)
            chatItem.setVisible(true);
        else
            chatItem.setVisible(false);

        return true;
    }

    /**
     * Detaches the trip state listener and disposes the door requests and all three timers before
     * the base class is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if(tripStateRef != null && tripStateListener != null)
            tripStateRef.removeEventListener(tripStateListener);

        removeDisposable(openDisposable);
        removeDisposable(lockDisposable);

        disposeCountdown();

        if(evChargeTimer != null)
            evChargeTimer.dispose();

        disposeUnlockTimer();

        super.onDestroy();
    }

    /**
     * Animates a fraction from 0 to 1 over 200 ms into translationY. Example: height 120 and
     * fraction 0.25 give 90 when showing (moving up to 0) and 30 when hiding (moving down to 120).
     */
    public final void animateKeyView(boolean show)
    {
        // A running animation is cancelled first, so two animators never set the translation at
        // once.
        if(keyAnimator != null && keyAnimator.isRunning())
            keyAnimator.cancel();

        keyAnimator = ObjectAnimator.ofFloat(0f, 1f).setDuration(200L);
        keyAnimator.addUpdateListener(valueAnimator ->
        {
            float f = (float) valueAnimator.getAnimatedValue();
            float transY = keyViewHeight * (show ? 1f - f : f);
            v_key_running.setTranslationY(transY);
        });

        keyAnimator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                // At the end, hiding parks the view at full height and makes it GONE; showing pins
                // it at 0.
                if(!show)
                {
                    v_key_running.setTranslationY(keyViewHeight);
                    v_key_running.setVisibility(View.GONE);
                }
                else
                {
                    v_key_running.setTranslationY(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                super.onAnimationStart(animation);

                // The view is made visible at the start of a show, so it is seen sliding in.
                if(show)
                    v_key_running.setVisibility(View.VISIBLE);
            }
        });

        keyAnimator.start();
    }

    /**
     * Key status view that animateKeyView slides in and out.
     */
    public View v_key_running;

    /**
     * Selecting any page ends the pending state; with three or more pages the last page shows the
     * buttons only when checks fail, and every other page fades them out.
     */
    @Override
    public void onPageSelected(int position)
    {
        super.onPageSelected(position);

        reservationPending = false;

        if(adapter.getCount() >= 3 && position == adapter.getCount() - 1)
            animateActionButtons(checksPassed);
        else
            animateActionButtons(true);

        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saves startingTime under STARTING for onCreate to restore.
        outState.putLong(STARTING, startingTime);
    }

    /**
     * When the EV page index is reported while the pager is still on page 0 and pending, page 0 is
     * selected again after 150 ms, which dismisses the dialog and clears reservationPending
     * through onPageSelected.
     */
    @Override
    public void onIndexChanged(int index)
    {
        super.onIndexChanged(index);

        if(getFragment(index) instanceof EvChargeFragment)
        {
            if(viewPager.getCurrentItem() == 0 && reservationPending)
            {
                new Handler().postDelayed(() ->
                {
                    dismissProgressDialog();
                    viewPager.setCurrentItem(0);
                    onPageSelected(0);
                    indicator.onPageSelected(0);
                }, 150);
            }
        }
    }

    /**
     * Builds the arguments each page gets: the return item JSON, whether going back is allowed,
     * and showBottomCharges stored under "isBeforeLast".
     */
    public final Bundle buildFragmentArgs(String jsonReturnItem, boolean enableBack, boolean showBottomCharges)
    {
        Bundle args = new Bundle();
        args.putString(ReturnItem.class.getName(), jsonReturnItem);
        args.putBoolean("enableBack", enableBack);
        args.putBoolean("isBeforeLast", showBottomCharges);
        return args;
    }

    /**
     * Subtitles go to the bottom label instead of the toolbar.
     */
    @Override
    public void setSubtitle(CharSequence subtitle)
    {
        tv_bottom.setText(subtitle);
    }

    /**
     * Null-safe; disposing runs doOnDispose, which dismisses the progress dialog.
     */
    public final void disposeCountdown()
    {
        if(countdownDisposable != null)
            countdownDisposable.dispose();
    }

    /**
     * Static helper that stops the given activity's countdown.
     */
    public static void disposeCountdownOf(ReturnCheckActivity2 activity)
    {
        activity.disposeCountdown();
    }

    /**
     * Ticks each second until the clock reaches endTime, then completes; completion, error or
     * disposal all dismiss the progress dialog. Errors are swallowed.
     */
    public final void startCountdown(long endTime)
    {
        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(aLong -> System.currentTimeMillis() >= endTime)
                .doOnDispose(this::dismissProgressDialog)
                .doOnTerminate(this::dismissProgressDialog)
                 .subscribe(time -> {},
                        error -> {/* ignore error */});
    }

    /**
     * Sends a lock command under a lock-request dialog, then starts the 15 second countdown and
     * refreshes the button state; errors go to ReturnCheckTimeoutHandler.
     */
    public void recheck()
    {
        showProgressDialog(getString(R.string.msg_requesting_lock), false);

        Completable completable = ApiClient.getInstance().updateTripDoor(tripId, new Lock(true));

        if(completable == null)
            throw new IllegalArgumentException("No completable object.");

        addDisposable(completable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(() ->
                {
                    startCountdown(System.currentTimeMillis() + 15000L);
                    updateLockState();
                }, new ReturnCheckTimeoutHandler(this, this))
        );
    }

    /**
     * A null value disables the view like false; the third argument is ignored.
     */
    public Setter<View, Boolean> buttonEnabler = (view, value, propId) ->
            view.setEnabled(value != null && value);
}
