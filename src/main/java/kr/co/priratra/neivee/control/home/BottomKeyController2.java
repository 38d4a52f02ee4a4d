/*
 * Runs the bottom bar on the home screen, which shows the reservation's main action button and a
 * remaining-time title and slides itself in and out. updateStatus turns a status string into a
 * state code, and applyAction pushes that code to the ShowTimeUpdater, to the bound
 * SimpleMobileController2 and to the button's text, flags and click handler. ShowTimeUpdater runs
 * on the shared static handler, first after startTicker or scheduleTickerUpdate and then every
 * minute, and rebuilds the title from the times given to setConditions. A show or hide request
 * that arrives during an animation is queued in MessageRunner, then replayed after an animation
 * ends, one per end, through a single-thread executor and a main-looper handler.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import butterknife.ButterKnife;

import app.control.ActionMarker;
import app.reservation.ui.FlagCallback;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.ui2.DateUtils;
import app.base.callback.ViewStateActions;
import app.base.callback.Clearable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.check.ReturnHoldingActivity;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;
import kr.co.priratra.neivee.control.main.SimpleMobileController2;

public class BottomKeyController2 extends ConstraintLayout implements ActionMarker, ViewStateActions, Clearable {
    /**
     * Shared by every instance; the no-argument constructor binds it to the looper of the thread
     * that first initializes this class, and the ticker posts and ShowTimeUpdater's reposts all go
     * through it.
     */
    public static final Handler mainHandler = new Handler();
    public Button btn_main;

    // State codes that select the main button and the remaining-time title
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            ReservationState.STANDBY,
            ReservationState.CHECKABLE,
            ReservationState.DRIVING,
            ReservationState.READY_RETURN,
            ReservationState.RETURN_DELAY
    })
    public @interface ReservationState {
        // Codes are zero or negative; applyAction blanks the button text for any other value, and
        // ShowTimeUpdater leaves the title null for it.
        int STANDBY      = 0;
        int CHECKABLE    = -1;
        int DRIVING      = -2;
        int READY_RETURN = -3;
        int RETURN_DELAY = -4;
    }

    /**
     * Called only when a show or hide animation ends, never when the view was already in the
     * requested position.
     */
    public interface AnimationCallback {
        void onShown();

        void onHidden();
    }

    /**
     * True from the start of an animation until its end listener runs; while it is true, show and
     * hide requests are queued instead of animated.
     */
    public boolean animating = false;
    /**
     * Return deadline in epoch millis from setConditions; updateStatus compares it with the clock
     * for the "driving" status.
     */
    public long deadlineMillis;

    public MessageRunner messageRunner;
    public ExecutorService executor;
    public SimpleMobileController2 mController;
    public ShowTimeUpdater timeUpdater;
    public HomeActivity homeActivity;
    public AnimationCallback animationCallback;

    /**
     * True only between startTicker and stopTicker; scheduleTickerUpdate leaves it unchanged, and
     * the "returning" status opens the holding screen only while it is true.
     */
    public boolean tickerActive = false;

    public enum VisibilityAction {
        SHOW, HIDE
    }

    public BottomKeyController2(Context context) {
        this(context, null);
    }

    public BottomKeyController2(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomKeyController2(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // The cast throws ClassCastException unless the view is inflated with a HomeActivity
        // context itself.
        homeActivity = (HomeActivity) context;
        inflate(context, R.layout.view_simple_bottom_mobilekey2, this);
        // Binding must come before initRunners and the callback lines, because mController and
        // btn_main stay null until it runs.
        ButterKnife.bind(this, this);

        initRunners();

        mController.setLockCallback(this);
        mController.setEmergencyCallback(this);

        // The updater holds only weak references, so posting it on the static handler does not
        // keep this view or the activity reachable.
        timeUpdater = new ShowTimeUpdater(homeActivity, this);
    }

    public final void initRunners() {
        // The executor is recreated here after onDetachedFromWindow nulls it; the existing
        // messageRunner and its queue are kept.
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        if (messageRunner == null) messageRunner = new MessageRunner();
    }

    public void animateShow(boolean immediate) {
        // Already fully shown, so a repeat call starts no animation and queues nothing; it only
        // lets the next queued action run.
        if (getTranslationY() == 0 && getVisibility() == VISIBLE) {
            if (!animating && null != executor) executor.execute(messageRunner);
            return;
        }
        // If an animation is already running, SHOW is queued instead. For example, a show during a
        // hide waits until the hide ends and the view is GONE, and then it animates back in.
        if (!animating) {
            animating = true;
            ViewCompat.animate(this)
                    .setDuration(immediate ? 0 : 200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(0).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {
                    // The view is made visible at the start so the slide can be seen, since a GONE
                    // view is not drawn.
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    animating = false;
                    // Each animation end replays at most one queued action, and that action's own
                    // end replays the next, so the queue drains one step at a time.
                    if (null != executor) executor.execute(messageRunner);
                    if (null != animationCallback) {
                        animationCallback.onShown();
                    }
                }
            }).start();
        } else messageRunner.pendingActions.offer(VisibilityAction.SHOW);
    }

    public void animateHide(boolean immediate) {
        if (getTranslationY() == getMeasuredHeight() && getVisibility() == GONE) {
            if (!animating && null != executor) executor.execute(messageRunner);
            return;
        }
        if (!animating) {
            animating = true;
            ViewCompat.animate(this)
                    .setDuration(immediate ? 0 : 200)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .translationY(getMeasuredHeight()).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    // GONE is set only after the slide has finished.
                    setVisibility(GONE);
                    animating = false;
                    if (null != executor) executor.execute(messageRunner);
                    if (null != animationCallback) {
                        animationCallback.onHidden();
                    }
                }
            }).start();
        } else messageRunner.pendingActions.offer(VisibilityAction.HIDE);
    }

    public void hide() {
        animateHide(false);
    }

    public void show() {
        animateShow(false);
    }

    public void scheduleTickerUpdate() {
        // Removing first keeps at most one pending run; the first update comes 2 s later and
        // ShowTimeUpdater.run then reposts each minute.
        mainHandler.removeCallbacks(timeUpdater);
        mainHandler.postDelayed(timeUpdater, 2000L);
    }

    /**
     * startMillis becomes the updater's targetTime, and destructionMillis becomes both
     * deadlineMillis and referenceTime; titles appear only when both are positive and start is
     * earlier.
     */
    public void setConditions(long startMillis, long destructionMillis, String carKey) {
        deadlineMillis = destructionMillis;
        if (timeUpdater != null) {
            timeUpdater.targetTime = startMillis;
            timeUpdater.referenceTime = destructionMillis;
        }
        if (null != mController) {
            mController.bindCarKey(carKey);
            mController.setStart(startMillis);
        }
    }

    /**
     * Status strings not listed are ignored, and errorCode is read only for "returning".
     */
    public void updateStatus(String status, int errorCode) {

        switch (status) {
            case "not_standby":
            case "standby":
            case "on_hold":
            case "start":
                showChangeTime();
                break;
            case "agreement_requested":
            case "key_issued":
            case "check_delaying":
                showStartCheck();
                break;
            case "driving":
                // Less than 30 minutes left before the return time
                if (deadlineMillis > 0 && deadlineMillis - System.currentTimeMillis() <= 1800000L) {
                    showReadyReturn();
                } else {
                    showDriving();
                }
                break;
            case "returning":
                // The return holding screen opens only with no error and a running ticker;
                // CLEAR_TOP removes any activities above an existing instance in the task.
                if (errorCode == 0 && tickerActive) {
                    Intent intent = new Intent(App.appContext, ReturnHoldingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    AppHelper.startWithTransition(getContext(), intent, null);
                }
                break;
            case "return_delaying":
                showReturnDelay();
                break;
            case "canceled":
            case "returned":
                // A host that implements FlagCallback is asked to refresh; otherwise the stored
                // reservation is cleared.
                if (getContext() instanceof FlagCallback) {
                    ((FlagCallback) getContext()).onReservationRefreshRequested(true);
                } else {
                    AppPreferences.clearReservation();
                }
                break;
        }
    }

    @Override
    public void clear2() {
        // Only dismisses the activity's progress dialog.
        homeActivity.dismissProgressDialog();
    }

    @Override
    public void showContent() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that is attached again after detaching needs a new executor, because detaching
        // shuts the old one down and nulls the field.
        initRunners();
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops replay messages already posted, so show and hide do not run on a detached view;
        // pendingActions itself keeps its entries.
        if (null != messageRunner && null != messageRunner.uiHandler) messageRunner.uiHandler.removeCallbacksAndMessages(null);
        if (null != executor) executor.shutdownNow();
        // With the field null, animation end listeners skip the replay step until initRunners runs
        // again.
        executor = null;
        super.onDetachedFromWindow();
    }

    public void onManageReservation() {
        openMobileKey();
    }

    public void showChangeTime() {
        applyAction(ReservationState.STANDBY);
    }

    public void showStartCheck() {
        applyAction(ReservationState.CHECKABLE);
    }

    public void showDriving() {
        applyAction(ReservationState.DRIVING);
    }

    public void showReadyReturn() {
        applyAction(ReservationState.READY_RETURN);
    }

    public void stopTicker() {
        tickerActive = false;
        // Only cancels a pending run; it does not reset the title.
        mainHandler.removeCallbacks(timeUpdater);
    }

    public void startTicker() {
        tickerActive = true;
        mainHandler.removeCallbacks(timeUpdater);
        // Runs at once on the main looper, and run then reposts every 60 s.
        mainHandler.postDelayed(timeUpdater, 0);
    }

    public void showReturnDelay() {
        applyAction(ReservationState.RETURN_DELAY);
    }

    public void hideInstantly() {
        // Moves the view off-screen with no animation, queue or callback, using the dimension
        // resource instead of the measured height.
        setTranslationY(getResources().getDimensionPixelSize(R.dimen.brief_mobilekey_height2));
        setVisibility(GONE);
    }

    public void openMobileKey() {
        Intent intent = new Intent(App.appContext, MobileControlActivity2.class);
        intent.putExtra("fromHome", true);

        List<Pair<View, String>> pairs = new ArrayList<>();
        // v_wrapper is shared with the next screen under the transition name "bottom_layout".
        pairs.add(Pair.create(findViewById(R.id.v_wrapper), "bottom_layout"));

        AppHelper.startWithTransition(getContext(), intent, pairs);

        Bundle b = new Bundle();
        b.putString(homeActivity.getString(R.string.fb_ep_path), homeActivity.getString(R.string.fb_v_manage_reserve));
        // Logs an analytics event whose path parameter marks the reservation-management entry.
        homeActivity.trackEvent("reservation_management_new", b);

        // After 500 ms, once the transition has started, the home screen switches to index 2 if
        // the activity is still alive.
        new Handler().postDelayed(() -> {
            if (null != homeActivity && !homeActivity.isFinishing()) {
                homeActivity.onIndexSelected(2);
            }
        }, 500);
    }

    /**
     * Updates the title first, then the controller, then the button. STANDBY gives change-time;
     * CHECKABLE gives start-check, activated; DRIVING gives return; READY_RETURN gives return,
     * activated; RETURN_DELAY gives return, selected; any other code gives an empty label.
     */
    public final void applyAction(int actionState) {
        timeUpdater.stateCode = actionState;
        timeUpdater.updateTitle();
        mController.onErrorCode(actionState);

        int actionStringResId = R.string.action_return;
        boolean returnable = false, enable = false, isEmergency = false;
        switch (actionState) {
            case ReservationState.STANDBY:
                actionStringResId = R.string.action_change_time;
                break;
            case ReservationState.CHECKABLE:
                actionStringResId = R.string.action_start_check;
                enable = true;
                break;
            case ReservationState.DRIVING:
                break;
            case ReservationState.READY_RETURN:
                returnable = true;
                break;
            case ReservationState.RETURN_DELAY:
                isEmergency = true;
                break;
            default:
                actionStringResId = 0;
                break;
        }

        btn_main.setText(actionStringResId > 0 ? getContext().getString(actionStringResId) : "");
        btn_main.setActivated(enable || returnable);
        btn_main.setSelected(isEmergency);
        // Replaces the previous listener and captures this call's state: CHECKABLE leads to
        // departure, STANDBY to extension, and every other code, unknown ones too, to
        // askReturnCar.
        btn_main.setOnClickListener(v -> {
            if (actionState == ReservationState.CHECKABLE) {
                homeActivity.checkDeparture();
            } else if (actionState == ReservationState.STANDBY) {
                homeActivity.checkExtension();
            } else {
                homeActivity.askReturnCar();
            }
        });
    }

    private void setText(CharSequence title) {
        // Routes the title to the controller's status text; a null title is passed through
        // unchanged.
        mController.setStatusText(title);
    }

    // Replays a show/hide request that arrived while an animation was running
    public class MessageRunner implements Runnable {
        /**
         * A concurrent queue, because actions are offered on the main thread and polled on the
         * executor thread.
         */
        public Queue<VisibilityAction> pendingActions = new ConcurrentLinkedQueue<>();

        /**
         * Brings the replayed action back to the main looper, where the view animations are
         * started.
         */
        public Handler uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                VisibilityAction action = null;
                if (msg.obj != null) action = (VisibilityAction) msg.obj;

                if (null != action) {
                    if (action.equals(VisibilityAction.SHOW)) {
                        show();
                    } else if (action.equals(VisibilityAction.HIDE)) {
                        hide();
                    }
                }
            }
        };

        @Override
        public void run() {
            // Takes at most one action per run; with an empty queue nothing is posted.
            if (pendingActions.peek() != null) {
                VisibilityAction action = pendingActions.poll();
                uiHandler.obtainMessage(0, action).sendToTarget();
            }
        }
    }

    // Refreshes the remaining-time title once a minute while the ticker runs
    public static class ShowTimeUpdater implements Runnable {
        /**
         * Set by applyAction; selects which title format updateTitle uses.
         */
        public int stateCode;
        /**
         * Reservation start time from setConditions.
         */
        public long targetTime;
        /**
         * Return deadline from setConditions.
         */
        public long referenceTime;
        public final WeakReference<HomeActivity> activityRef;
        public final WeakReference<BottomKeyController2> controllerRef;

        public ShowTimeUpdater(HomeActivity activity, BottomKeyController2 parent) {
            activityRef = new WeakReference<>(activity);
            controllerRef = new WeakReference<>(parent);
        }

        public final void updateTitle() {
            HomeActivity activity = activityRef.get();
            if (null == activity) return;
            String titleFormat = null;
            // If either time is not positive or start is not before the deadline, the title stays
            // null and is still applied, which clears the status text.
            if (targetTime > 0 && referenceTime > 0 && targetTime < referenceTime) {
                long current = System.currentTimeMillis();

                switch (stateCode) {
                    case ReservationState.RETURN_DELAY:
                        // Shows the time elapsed since the deadline.
                        titleFormat = activity.getString(R.string.title_mobilekey_return_delay, DateUtils.formatDurationBetween(referenceTime, current));
                        break;
                    case ReservationState.CHECKABLE:
                        // Once the start time has passed, a fixed delayed text replaces the
                        // countdown.
                        if (current > targetTime) {
                            titleFormat = activity.getString(R.string.title_mobilekey_checkable_delayed);
                        } else {
                            titleFormat = activity.getString(R.string.title_mobilekey_checkable, DateUtils.formatDurationBetween(current, targetTime));
                        }
                        break;
                    case ReservationState.DRIVING:
                        titleFormat = activity.getString(R.string.title_mobilekey_driving, DateUtils.formatDurationBetween(current, referenceTime));
                        break;
                    case ReservationState.READY_RETURN:
                        titleFormat = activity.getString(R.string.title_mobilekey_ready_return, DateUtils.formatDurationBetween(current, referenceTime));
                        break;
                    case ReservationState.STANDBY:
                        // The countdown to the start is at least one minute. For example, 30 s
                        // before the start the from-time becomes targetTime − 60,000, which gives
                        // 60,000 ms, while 10 minutes before it gives 10 minutes.
                        titleFormat = activity.getString(R.string.title_mobilekey_standby, DateUtils.formatDurationBetween(current < targetTime - 60000L ? current : targetTime - 60000L, targetTime));
                        break;
                }
            }

            BottomKeyController2 controller = controllerRef.get();
            if (null != controller) applyText(controller, titleFormat);
        }

        @Override
        public void run() {
            updateTitle();
            BottomKeyController2 controller = controllerRef.get();
            if (null != controller) {
                // Reposts the controller's current updater a minute later; the chain ends once
                // stopTicker removes it or the view has been collected.
                mainHandler.postDelayed(controller.timeUpdater, 60000L);
            }
        }
    }

    public void setAnimationCallback(AnimationCallback animationCallback) {
        this.animationCallback = animationCallback;
    }

    /**
     * Gives the static ShowTimeUpdater a way to reach the view's private setText.
     */
    public static void applyText(BottomKeyController2 parent, CharSequence title) {
        parent.setText(title);
    }
}
