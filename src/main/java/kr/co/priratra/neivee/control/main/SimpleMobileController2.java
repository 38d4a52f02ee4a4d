/*
 * Custom RelativeLayout that shows three action panels (a warn request, a door open request and a
 * door lock request), sends each to the server through ApiClient and reports the outcome in a
 * result card that slides in. Open and lock requests set keyBusy and disable both door panels.
 * They then wait up to 15 seconds, either for CarStatusMonitor to report the expected lock change
 * or for the countdown to end, at which point sendKeyResult judges the last known status.
 * LockViewLoader reports back through this class's LoadListener methods, which show the result
 * card, notify lockCallback and re-enable the door keys. onErrorCode decides which panels are
 * activated and whether the status card shows; panels react to taps only after bindCarKey has run
 * with a user name.
 */
package kr.co.priratra.neivee.control.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.Setter;
import butterknife.ViewCollections;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import image.loading.LoadListener;
import image.loading.LoadState;
import image.loading.LockViewLoader;
import image.loading.WarnViewLoader;
import app.async.CarStatusMonitor;
import app.base.callback.Clearable;
import app.base.callback.ViewStateActions;
import app.control.KeyResultHideListener;
import app.control.KeyResultShowListener;
import app.control.MainActionCallback;
import app.control.MainActionDismissCallback;
import app.control.MainActionRetryCallback;
import app.control.MobileControllerListener;
import app.control.StatusHideAnimatorListener;

import common.util.display.DensityUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.BottomKeyController2;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.models.CarStatus;
import kr.co.priratra.neivee.models.Doors;
import kr.co.priratra.neivee.models.Lock;

public class SimpleMobileController2 extends RelativeLayout implements LoadListener {
    /**
     * Slide distance in pixels for the status and result cards; it is static, so it is shared by
     * all instances and rewritten by each initView.
     */
    public static int toastHeight;

    /**
     * The id order sets the indices: 0 is panel1 (warn), 1 is panel3 (open), 2 is panel2 (lock),
     * so subList(1, 3) always means the two door panels.
     */
    @BindViews({R.id.panel1, R.id.panel3, R.id.panel2})
    public List<ViewGroup> mActionViews;

    @BindView(R.id.cv_key_result)
    public CardView cv_key_result;

    @BindView(R.id.v_key_result)
    public FrameLayout v_key_result;

    @BindView(R.id.tv_key_result)
    public TextView tv_key_result;

    @BindView(R.id.cv_status)
    public CardView cv_status;

    @BindView(R.id.v_status)
    public FrameLayout v_status;

    @BindView(R.id.tv_status)
    public TextView tv_status;

    public ViewStateActions lockCallback;
    public Clearable emergencyCallback;
    public PanelListener panelListener;

    /**
     * Five handles that onDetachedFromWindow disposes; countdown and warnTimer are the 15 s and 7
     * s waits that follow a successful request.
     */
    public Disposable openSubscription,
            lockSubscription,
            warnSubscription,
            countdown,
            warnTimer;

    public ValueAnimator resultColorAnimator,
            statusShowAnimator,
            statusHideAnimator,
            fadeAnimator;

    /**
     * keyBusy blocks overlapping open/lock requests until resetKeys; resultShown turns true after
     * the result card's first show animation ends and switches later results to a colour-only
     * animation; notChecked is set by showCheckDialog for its confirm button.
     */
    public boolean warnInProgress = false,
            keyBusy = false,
            resultShown = false,
            notChecked = false;

    public AlertDialog dialog;

    /**
     * Last value given to onErrorCode; showCheckDialog reads it to pick a message (0 or -1; other
     * values show no dialog).
     */
    public int errorCode;

    /**
     * Latest status from the monitor, null until the first report; sendKeyResult treats null as
     * failure and showKeyResult then shows no door-specific text.
     */
    public CarStatus carStatus;

    public WarnViewLoader.WarnState warnState;

    public LockViewLoader.LockState keyState;

    /**
     * Epoch milliseconds compared with System.currentTimeMillis() in showCheckDialog, and only
     * when greater than 0.
     */
    public long startTime;

    /**
     * False when hosted by MobileControlActivity2, in which case the status card stays gone and
     * onErrorCode never animates it.
     */
    public boolean showStatus;

    public WarnViewLoader warnController;

    public LockViewLoader keyController;

    public CarStatusMonitor carStatusWatcher;

    /**
     * Inflates the layout, binds the views, sets up both loaders and reads host-specific settings
     * from the context; it runs from the constructor, after field initialisers, so both setters
     * already exist.
     */
    public final void initView(Context context) {
        RelativeLayout.inflate(context, R.layout.view_simple_mobilekey2, this);
        ButterKnife.bind(this, this);

        toastHeight = getResources().getDimensionPixelSize(R.dimen.mobilekey_toast_height);

        // All panels start un-activated, so once bindCarKey sets click handlers a tap shows the
        // check dialog until onErrorCode activates them.
        deactivateActions();
        keyController = new LockViewLoader(context);
        warnController = new WarnViewLoader(context);
        keyController.listener = this;
        // Warn progress goes to a separate listener object rather than to this class's own
        // LoadListener methods, which serve only the door keys.
        warnController.listener = createKeyListener();

        this.keyState = LockViewLoader.LockState.NONE;
        this.warnState = WarnViewLoader.WarnState.NONE;
        if (context instanceof MobileControlActivity2) {
            this.v_status.setVisibility(GONE);
            showStatus = false;
        } else {
            showStatus = true;
        }

        // A host Activity that implements PanelListener is told each time a card finishes showing.
        if (context instanceof PanelListener) {
            this.panelListener = (PanelListener) context;
        }

        // Tints each panel's spinner white; each panel must contain a ProgressBar tagged
        // "progress", or the cast and call fail.
        ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN);
        for (ViewGroup panel : mActionViews) {
            ((ProgressBar) panel.findViewWithTag("progress")).getIndeterminateDrawable().setColorFilter(colorFilter);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Pull the cards up on pre-Lollipop devices.
            int cardViewTopMargin = -(int) DensityUtils.dpToPx(context, 6f);
            // The -6 dp offset is converted to pixels; both cards must sit in FrameLayouts, since
            // their params are cast to FrameLayout.LayoutParams.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cv_status.getLayoutParams();
            params.topMargin = cardViewTopMargin;
            cv_status.setLayoutParams(params);
            params = (FrameLayout.LayoutParams) cv_key_result.getLayoutParams();
            params.topMargin = cardViewTopMargin;
            cv_key_result.setLayoutParams(params);
        }
    }

    public SimpleMobileController2(@NonNull Context context) {
        this(context, null);
    }

    public SimpleMobileController2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors lead here, so initView runs whether the view is built in code or
     * from XML.
     */
    public SimpleMobileController2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setEmergencyCallback(Clearable emergencyCallback) {
        this.emergencyCallback = emergencyCallback;
    }

    public static Clearable getEmergencyCallback(SimpleMobileController2 controller) {
        return controller.emergencyCallback;
    }

    public void setLockCallback(ViewStateActions callback) {
        lockCallback = callback;
    }

    public void setStart(long startTime) {
        this.startTime = startTime;
    }

    public void setStatusText(CharSequence text) {
        tv_status.setText(text);
    }

    //키 조작 요청의 성공 결과를 받는 역할
    @Override
    public void onSuccess(Object status) {
        // keyController.listener is this, so its success arrives here; the cast assumes the status
        // is a LockState.
        onKeyAction((LockViewLoader.LockState) status);
    }

    //실패를 받는 역할, fail 상태를 출력하거나 다른 처리를 해주는 것은 아래의 함수에서 다시 한다
    @Override
    public void onFailure(@Nullable Object status) {
        // A null status passes through the cast, and onKeyFailureAction then only shows the
        // timeout text.
        onKeyFailureAction((LockViewLoader.LockState) status);
    }

    @Override
    public void onComplete(Object state) {
        // Runs whatever the outcome, so the door panels are always unlocked for new taps once a
        // key operation completes.
        this.resetKeys();
    }

    public final LoadListener createKeyListener() {
        return new MobileControllerListener(this);
    }

    public final boolean isKeyResultVisible() {
        return v_key_result.getVisibility() == VISIBLE;
    }

    //키를 다시 활성화 시키는 역할
    public void resetKeys() {
        // Only the open and lock panels are re-enabled; the warn panel keeps its own state.
        // Setting keyState to NONE stops later monitor reports from matching a transition.
        ViewCollections.set(mActionViews.subList(1, 3), enabledSetter, true);
        keyState = LockViewLoader.LockState.NONE;
        keyBusy = false;
    }

    /**
     * Reports success for an open request when the doors are unlocked,
     * and for a lock request when the doors are locked and closed; fail otherwise.
     */
    public final void sendKeyResult() {
        // Judges the final status once the countdown ends. Example: keyState LOCK with doors
        // locked but one still open gives FAIL; OPEN while still locked gives FAIL; keyState NONE
        // always gives FAIL.
        if (carStatus == null) {
            keyController.complete(LoadState.FAIL);
        } else if (keyState == LockViewLoader.LockState.OPEN && !carStatus.isDoorLocked()) {
            keyController.complete(LoadState.SUCCESS);
        } else if (keyState == LockViewLoader.LockState.LOCK && carStatus.isDoorLocked()) {
            if (carStatus.isDoorClosed()) {
                keyController.complete(LoadState.SUCCESS);
            } else {
                keyController.complete(LoadState.FAIL);
            }
        } else
            keyController.complete(LoadState.FAIL);
    }

    public final boolean isStatusVisible() {
        return v_status.getVisibility() == VISIBLE;
    }

    public static boolean isStatusShown(SimpleMobileController2 controller) {
        return controller.isStatusVisible();
    }

    /**
     * Fades the status card in and slides it up; a running show animation is cancelled first so
     * two animators never drive the same view.
     */
    public final void showStatusAnimated() {
        if (statusShowAnimator != null && statusShowAnimator.isRunning())
            statusShowAnimator.cancel();

        statusShowAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(500);
        statusShowAnimator.addUpdateListener(animator -> {
            float animatedValue = (float) animator.getAnimatedValue();
            // Example: toastHeight 120 and value 0.25 give y 30, so the card sits 90 px below its
            // rest position; at 1.0 it reaches 0.
            float y = SimpleMobileController2.toastHeight * animatedValue;
            if (!isKeyResultVisible()) {
                v_status.setTranslationY(SimpleMobileController2.toastHeight - y);
            }
            v_status.setAlpha(animatedValue);
        });
        statusShowAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Forces the exact end values in case the last frame stopped short.
                v_status.setTranslationY(0.0f);
                v_status.setAlpha(1.0f);
                if (panelListener != null)
                    panelListener.onPanelMoved(true, SimpleMobileController2.toastHeight);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                v_status.setVisibility(VISIBLE);
                // With the result card already visible the status card appears in place without
                // sliding, matching the update listener's skip.
                if (isKeyResultVisible()) {
                    v_status.setTranslationY(0.0f);
                }
            }
        });
        statusShowAnimator.start();
    }

    public final void disposeCountdown() {
        if (countdown != null)
            countdown.dispose();
    }

    public final void disposeWarnTimer() {
        if (warnTimer != null)
            warnTimer.dispose();
    }

    /**
     * Disposing the timer first stops it from later completing and reporting success after this
     * failure.
     */
    public static void failWarn(SimpleMobileController2 controller) {
        controller.disposeWarnTimer();
        controller.warnController.complete(LoadState.FAIL);
    }

    /**
     * Ends a pending open/lock wait early with failure; disposal keeps sendKeyResult from running
     * afterwards.
     */
    public static void failCountdown(SimpleMobileController2 controller) {
        controller.disposeCountdown();
        controller.keyController.complete(LoadState.FAIL);
    }

    @Override
    public void onDetachedFromWindow() {
        // Tears down everything this view started, so no callback touches the view after it leaves
        // the window.
        super.onDetachedFromWindow();

        if (dialog != null)
            dialog.dismiss();

        if (carStatusWatcher != null)
            carStatusWatcher.stop();
        //Rx UnSubscrib
        if (lockSubscription != null)
            lockSubscription.dispose();

        if (openSubscription != null)
            openSubscription.dispose();

        if (warnSubscription != null)
            warnSubscription.dispose();
        disposeCountdown();
        disposeWarnTimer();
    }

    /**
     * Activated state picks what a tap does (request or dialog); enabled state is used separately
     * to block taps while a request runs.
     */
    public void deactivateActions() {
        ViewCollections.set(mActionViews, activatedSetter, false);
    }

    public void activateActions() {
        ViewCollections.set(mActionViews, activatedSetter, true);
    }

    /**
     * Stops any earlier monitor first, so only one feeds carStatus. A null name returns after
     * that, leaving the click handlers from any earlier call in place.
     */
    public void bindCarKey(String userName) {
        if (carStatusWatcher != null)
            carStatusWatcher.stop();

        if (userName == null) {
            return;
        }
        carStatusWatcher = new CarStatusMonitor(getContext(), userName);
        carStatusWatcher.start(carStatus -> {
            // Only a change between the previous and new report counts. Example: keyState OPEN,
            // previous status locked, new status unlocked ends the countdown with success at once;
            // if the doors were already unlocked, the countdown decides instead.
            if (keyBusy && this.carStatus != null) {
                boolean isDoorLocked = this.carStatus.isDoorLocked();

                if ((keyState == LockViewLoader.LockState.OPEN && isDoorLocked && !carStatus.isDoorLocked())
                        || (keyState == LockViewLoader.LockState.LOCK && !isDoorLocked && carStatus.isDoorLocked())) {
                    disposeCountdown();
                    if (keyController != null) {
                        keyController.complete(LoadState.SUCCESS);
                    }
                }
            }
            // Stored after the comparison, so the next report is compared with this one.
            this.carStatus = carStatus;
        });

        // Actions
        mActionViews.get(0).setOnClickListener(v -> {
            // Activated panels send a request; inactive ones explain why. Only the open panel
            // passes true, which enables the reservation shortcut in the dialog.
            if (v.isActivated()) {
                startWarnRequest(userName);
            } else {
                showCheckDialog(false);
            }
        });

        mActionViews.get(1).setOnClickListener(v -> {
            if (v.isActivated()) {
                startOpenRequest(userName);
            } else {
                showCheckDialog(true);
            }
        });

        mActionViews.get(2).setOnClickListener(v -> {
            if (v.isActivated()) {
                startLockRequest(userName);
            } else {
                showCheckDialog(false);
            }
        });
    }

    /**
     * @param open whether the open action was tapped
     */
    public final void showCheckDialog(boolean open) {
        // Picks the message from errorCode and startTime. Example: errorCode 0 with start 5
        // minutes away gives 300000 ms, under 600000 ms (ten minutes), so "not checkable yet"; 20
        // minutes away gives "not reserved time"; a past start also falls to "not checkable yet".
        int messageId = 0;
        notChecked = false;

        if (errorCode == 0 && startTime > 0) {
            long timeToStart = startTime - System.currentTimeMillis();
            if (timeToStart >= 600000L) {
                messageId = R.string.alert_mkey_not_reserved_time;
            } else {
                messageId = R.string.alert_mkey_not_checkable_yet;
            }
        } else if (errorCode == -1) {
            messageId = R.string.alert_mkey_not_checked;
            notChecked = true;
        }

        // A dialog is built only when a message was chosen and the context is an Activity;
        // otherwise the tap does nothing.
        if (messageId != 0 && getContext() instanceof Activity) {
            dialog = new AlertDialog.Builder(getContext())
                    .setMessage(messageId)
                    .setNeutralButton(R.string.confirm, (d, w) -> {
                        // Only for the open panel in the not-checked case, hosted in HomeActivity
                        // with a BottomKeyController2 as grandparent, does confirm lead to
                        // reservation management.
                        if (open && notChecked && (getContext() instanceof HomeActivity) && getParent().getParent() instanceof BottomKeyController2) {
                            ((BottomKeyController2) getParent().getParent()).onManageReservation();
                        }
                    })
                    .create();
            dialog.show();
        }
    }

    public void startOpenRequest(String userName) {
        // keyBusy is shared with startLockRequest, so only one door request runs at a time until
        // resetKeys clears it.
        if (keyBusy) {
            return;
        } else {
            keyBusy = true;
        }

        if (openSubscription != null)
            openSubscription.dispose();

        keyState = LockViewLoader.LockState.OPEN;

        // Both door panels are disabled while the request and its countdown run.
        ViewCollections.set(mActionViews.subList(1, 3), enabledSetter, false);
        keyController.bind(mActionViews.get(1), keyState);

        // Open sends Lock(false); startLockRequest sends Lock(true) through the same endpoint.
        Lock lock = new Lock(false);

        Completable completable = ApiClient.getInstance().updateTripDoor(userName, lock);
        if (completable == null) {
            throw new IllegalArgumentException("No completable object.");
        }

        // Server completion starts the 15 s wait for the door status; errors go to
        // MainActionCallback instead.
        openSubscription = completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> startCountdown(System.currentTimeMillis() + 15000L)
                        , new MainActionCallback(this, getContext()));
    }

    public void startLockRequest(String userName) {
        if (keyBusy) {
            return;
        } else {
            keyBusy = true;
        }

        if (lockSubscription != null)
            lockSubscription.dispose();


        keyState = LockViewLoader.LockState.LOCK;

        ViewCollections.set(mActionViews.subList(1, 3), enabledSetter, false);
        keyController.bind(mActionViews.get(2), keyState);

        Lock lock = new Lock(true);

        Completable completable = ApiClient.getInstance().updateTripDoor(userName, lock);
        if (completable == null) {
            throw new IllegalArgumentException("No completable object.");
        }
        // Same flow as the open request, but errors go to MainActionRetryCallback.
        lockSubscription = completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> startCountdown(System.currentTimeMillis() + 15000L)
                        , new MainActionRetryCallback(this, getContext()));
    }

    public final void startCountdown(long stopAt) {
        // Ticks each second; takeUntil completes on the first tick at or after stopAt, so a 15000
        // ms window completes on about the 15th tick and then runs sendKeyResult, unless the
        // monitor disposes it earlier.
        countdown = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .takeUntil(ignore -> System.currentTimeMillis() >= stopAt)
                .doOnComplete(this::sendKeyResult)
                .subscribe(ignore -> {
                });
    }

    /**
     * Guarded by warnInProgress; only panel 0 is disabled, so door keys stay usable during a warn.
     */
    public void startWarnRequest(String userName) {
        if (warnInProgress) {
            return;
        } else {
            warnInProgress = true;
        }

        if (warnSubscription != null)
            warnSubscription.dispose();

        // Set loading screen
        warnState = WarnViewLoader.WarnState.WARN;
        View loadingView = mActionViews.get(0);
        enabledSetter.set(loadingView, false, 0);
        warnController.bind(mActionViews.get(0), warnState);

        Completable completable = ApiClient.getInstance().updateTripHazard(userName);
        if (completable == null) {
            throw new IllegalArgumentException("No completable object.");
        }
        warnSubscription = completable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    // After the server accepts the warn, success is reported to warnController on
                    // the first tick at least 7000 ms later, about 7 ticks.
                    long stopAt = System.currentTimeMillis() + 7000L;
                    warnTimer = Observable.interval(1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .takeUntil(ignore -> System.currentTimeMillis() >= stopAt)
                            .doOnComplete(() -> warnController.complete(LoadState.SUCCESS))
                            .subscribe(ignore -> {
                            });

                }
                        , new MainActionDismissCallback(this, getContext()));
    }

    /**
     * The code is stored first so a later showCheckDialog reads it. -4 and -3 show the status card
     * and activate every panel; -2 hides the card and activates every panel; -1 activates only the
     * warn panel and shows the card; 0 deactivates all; other values only get stored.
     */
    public void onErrorCode(int errorCode) {
        this.errorCode = errorCode;
        switch (errorCode) {
            case -4:
            case -3:
                if (showStatus && !isStatusVisible()) showStatusAnimated();
                activateActions();
                break;
            case -2:
                if (showStatus && isStatusVisible()) {
                    if (statusHideAnimator != null && statusHideAnimator.isRunning())
                        statusHideAnimator.cancel();

                    // Mirror of showStatusAnimated: slides down by toastHeight while fading out
                    // over 500 ms; StatusHideAnimatorListener handles the end.
                    statusHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(500);
                    statusHideAnimator.addUpdateListener(animator -> {
                        float animatedValue = (float) animator.getAnimatedValue();
                        float y = SimpleMobileController2.toastHeight * animatedValue;
                        if (!isKeyResultVisible()) {
                            v_status.setTranslationY(y);
                        }
                        v_status.setAlpha(1.0F - animatedValue);
                    });
                    statusHideAnimator.addListener(new StatusHideAnimatorListener(this));
                    statusHideAnimator.start();
                }
                activateActions();
                break;
            case -1:
                View keyView = mActionViews.get(0);
                activatedSetter.set(keyView, true, 0);
                ViewCollections.set(mActionViews.subList(1, 3), activatedSetter, false);

                if (showStatus && !isStatusVisible()) showStatusAnimated();
                break;
            case 0:
                deactivateActions();
                break;
        }
    }

    /**
     * Shows the success card, then calls showContent for OPEN and showError for LOCK; other states
     * only show the card.
     */
    public void onKeyAction(LockViewLoader.LockState keyState) {
        showKeyResult(true, keyState);
        if (lockCallback != null) {
            if (keyState == LockViewLoader.LockState.OPEN) {
                lockCallback.showContent();
            } else if (keyState == LockViewLoader.LockState.LOCK) {
                lockCallback.showError();
            }
        }
    }

    /**
     * Shows the failure card, then calls showEmpty for OPEN and hideLoading for LOCK.
     */
    public void onKeyFailureAction(LockViewLoader.LockState keyState) {
        showKeyResult(false, keyState);
        if (lockCallback != null) {
            if (keyState == LockViewLoader.LockState.OPEN) {
                lockCallback.showEmpty();
            } else if (keyState == LockViewLoader.LockState.LOCK) {
                lockCallback.hideLoading();
            }
        }
    }

    /**
     * startTime is set before onErrorCode so both are in place for the dialog text.
     */
    public void setErrorCodeWithTime(int errorCode, long startTime) {
        this.startTime = startTime;
        onErrorCode(errorCode);
    }

    /**
     * Builds Doors from the raw state and returns the string for the first open door in the order
     * front-left, front-right, rear-left, rear-right, a generic string if another door is open, or
     * -1 when none are. Example: front-right and rear-left open gives the front-right string.
     */
    public final int getDoorFailureString(int doorState) {
        Doors doors = new Doors(doorState);
        return doors.isFrontLeft() ? R.string.key_failed_lock_fl :
                doors.isFrontRight() ? R.string.key_failed_lock_fr :
                        doors.isRearLeft() ? R.string.key_failed_lock_rl :
                                doors.isRearRight() ? R.string.key_failed_lock_rr :
                                        doors.isAnyOpen() ? R.string.key_failed_lock : -1;

    }

    /**
     * Setup and show the action result Views.
     *
     * @param isSuccess 키 조작이 성공한 것인지 아닌지.
     */
    public final void showKeyResult(boolean isSuccess, LockViewLoader.LockState state) {
        // Returns early when the ButterKnife views are not bound.
        if (tv_key_result == null || v_key_result == null) {
            return;
        }
        tv_key_result.setTextColor(ResourcesCompat.getColor(getResources(),
                isSuccess ? R.color.key_txt_success : R.color.key_txt_fail,
                getContext().getTheme()));
        if (isSuccess) {
            if (state == LockViewLoader.LockState.OPEN) {
                tv_key_result.setText(R.string.key_success_open);
            } else {
                // A lock success still names an open door when the latest status shows one;
                // otherwise the plain lock success text.
                int message = carStatus == null ? -1 : getDoorFailureString(carStatus.getDoorState());
                if (message == -1) {
                    tv_key_result.setText(R.string.key_success_lock);
                } else {
                    tv_key_result.setText(message);
                }
            }
        } else {
            if (state == LockViewLoader.LockState.OPEN) {
                tv_key_result.setText(R.string.key_failed_timeout);
            } else {
                // A lock failure names the open door when one is known, else falls back to the
                // timeout text.
                int message = carStatus == null ? -1 : getDoorFailureString(carStatus.getDoorState());
                if (message == -1) {
                    message = R.string.key_failed_timeout;
                }
                tv_key_result.setText(message);
            }
        }

        // First showing: set the final colour, place the card toastHeight below and let
        // animateResultBackground slide it in and hide it later. Afterwards: fade from the current
        // colour to the new one.
        if (!resultShown) {
            cv_key_result.setCardBackgroundColor(ResourcesCompat.getColor(getResources(),
                    isSuccess ? R.color.key_bg_success : R.color.key_bg_fail,
                    getContext().getTheme()));
            v_key_result.setTranslationY(toastHeight);
            v_key_result.setAlpha(0F);
            animateResultBackground(true, isSuccess);
        } else {
            if (resultColorAnimator != null && resultColorAnimator.isRunning()) {
                resultColorAnimator.cancel();
            }

            // The card's background is a ColorStateList; its default colour is the fade's start.
            int colorFrom = cv_key_result.getCardBackgroundColor().getDefaultColor();
            int colorTo = ResourcesCompat.getColor(getResources(),
                    isSuccess ? R.color.key_bg_success : R.color.key_bg_fail,
                    getContext().getTheme());
            resultColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo).setDuration(500);
            resultColorAnimator.addUpdateListener(animator -> cv_key_result.setCardBackgroundColor((int) animator.getAnimatedValue()));
            resultColorAnimator.addListener(new KeyResultShowListener(this, true));
            resultColorAnimator.start();
        }
    }

    /**
     * LoadListener start callback: shows the wait text in white and animates the card in without
     * scheduling a hide.
     */
    @Override
    public void onStart() {
        if (tv_key_result == null || v_key_result == null) {
            return;
        }
        tv_key_result.setText(R.string.msg_wait);
        tv_key_result.setTextColor(ResourcesCompat.getColor(getResources(),
                R.color.white,
                getContext().getTheme()));

        // The loading background is set only before the first result; later,
        // animateResultBackground fades the card's alpha in toward the loading colour.
        if (!resultShown) {
            ((CardView) v_key_result.getChildAt(0)).setCardBackgroundColor(ResourcesCompat.getColor(getResources(),
                    R.color.key_bg_loading,
                    getContext().getTheme()));
        }
        // Resets the card below its rest position and transparent before the show animation.
        v_key_result.setTranslationY(toastHeight);
        v_key_result.setAlpha(0F);
        animateResultBackground(false, false);
    }

    /**
     * Shows the card over 500 ms; hideWhenFinished picks the result colour and a later fade-out,
     * otherwise the loading colour with the card staying up. The card is expected to be
     * v_key_result's first child.
     */
    public final void animateResultBackground(boolean hideWhenFinished, boolean result) {
        if (resultColorAnimator != null && resultColorAnimator.isRunning()) {
            resultColorAnimator.cancel();
        }

        resultColorAnimator = ValueAnimator.ofFloat(0F, 1F).setDuration(500);
        int colorFrom = ((CardView) v_key_result.getChildAt(0)).getCardBackgroundColor().getDefaultColor();

        @ColorInt int colorTo = hideWhenFinished ? (ResourcesCompat.getColor(getResources(),
                result ? R.color.key_bg_success : R.color.key_bg_fail,
                getContext().getTheme())) : (ResourcesCompat.getColor(getResources(),
                R.color.key_bg_loading,
                getContext().getTheme()));

        resultColorAnimator.addUpdateListener(animator -> {
            float animatedValue = (float) animator.getAnimatedValue();
            float y = SimpleMobileController2.toastHeight * animatedValue;
            // Slides only on the first show and when the status card is hidden; otherwise the card
            // appears in place.
            if (!isStatusVisible() && !resultShown) {
                v_key_result.setTranslationY(SimpleMobileController2.toastHeight - y);
            }
            if (resultShown) {
                // Ramps the target colour's alpha with progress. Example: alpha 255 at value 0.5
                // rounds 127.5 up to 128, giving the half-transparent target colour.
                @ColorInt int argb = Color.argb(Math.round(Color.alpha(colorTo) * animatedValue),
                        Color.red(colorTo),
                        Color.green(colorTo),
                        Color.blue(colorTo));
                ((CardView) v_key_result.getChildAt(0)).setCardBackgroundColor(argb);
            } else {
                v_key_result.setAlpha(animatedValue);
            }
        });
        resultColorAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // Marking the card shown here makes every later call take the colour-only path.
                resultShown = true;
                v_key_result.setTranslationY(0.0f);
                v_key_result.setAlpha(1.0f);
                if (panelListener != null)
                    panelListener.onPanelMoved(true, SimpleMobileController2.toastHeight);
                // Results fade out 3000 ms after the show animation ends; the loading state stays
                // up.
                if (hideWhenFinished) {
                    // Wait and hide
                    v_key_result.postDelayed(() -> startFadeAnimation(SimpleMobileController2.this), 3000);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // Both branches make the card visible.
                if (SimpleMobileController2.isStatusShown(SimpleMobileController2.this)) {
                    v_key_result.setVisibility(VISIBLE);
                } else if (!isKeyResultVisible()) {
                    v_key_result.setVisibility(VISIBLE);
                }
                v_key_result.setTranslationY(0.0f);
            }
        });
        resultColorAnimator.start();
    }

    /**
     * Slides the result card down by toastHeight and fades it out over 500 ms, cancelling any
     * running fade first; KeyResultHideListener handles the end.
     */
    public static void startFadeAnimation(SimpleMobileController2 controller) {
        if (controller.fadeAnimator != null && controller.fadeAnimator.isRunning())
            controller.fadeAnimator.cancel();

        controller.fadeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(500);
        controller.fadeAnimator.addUpdateListener(animator -> {
            float animatedValue = (float) animator.getAnimatedValue();
            float y = toastHeight * animatedValue;
            // The slide is skipped while the status card is visible, so only the alpha changes.
            if (!controller.isStatusVisible()) {
                controller.v_key_result.setTranslationY(y);
            }
            controller.v_key_result.setAlpha(1.0F - animatedValue);
        });
        controller.fadeAnimator.addListener(new KeyResultHideListener(controller));
        controller.fadeAnimator.start();
    }

    /**
     * Callback for the host: up is true and offset is toastHeight each time a card finishes
     * showing.
     */
    public interface PanelListener {
        void onPanelMoved(boolean up, int offset);
    }

    /**
     * ButterKnife setters used with ViewCollections; the index argument is ignored, so each view
     * in a collection gets the same value.
     */
    public Setter<View, Boolean> activatedSetter = (view, value, index) -> view.setActivated(value);

    public Setter<View, Boolean> enabledSetter = (view, value, index) -> view.setEnabled(value);
}
