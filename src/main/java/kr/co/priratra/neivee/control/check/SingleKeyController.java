/*
 * Renders a single key action button that, when tapped, asks the server to unlock a trip's doors
 * and then reports whether the car really unlocked. setupKey starts a CarStatusMonitor and
 * installs the click handler. An activated button either runs requestOpenKey or, when keyInfo is
 * set and not enabled, plays the open animation and submits the fuel agreement through the host
 * activity. An inactive button explains itself in a dialog instead. After the door request
 * completes, a 15-second countdown starts, and the outcome is written to presenter.resultState
 * either by the monitor seeing the lock state flip or by checkResult at the deadline. The busy
 * flag, set when a request starts and cleared only in onReset, makes later requests be dropped.
 */
package kr.co.priratra.neivee.control.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;
import butterknife.Setter;

import com.airbnb.lottie.LottieAnimationView;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.base.callback.ViewStateActions;
import app.check.CheckingCompleteCallback;
import app.check.KeyResultAnimationListener;
import app.check.MobileKeyLoadingStates;
import app.check.ReturnStateBase;
import app.ui.loading.LoadingAnimator;
import app.ui.loading.LoadingAnimator.LockState;
import app.ui.loading.LoadingAnimator.ResultState;
import app.ui.loading.LoadingListener;
import app.async.CarStatusMonitor;
import app.util.common.CommonUtils;

import java.util.concurrent.TimeUnit;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.CarStatus;
import kr.co.priratra.neivee.models.Doors;
import kr.co.priratra.neivee.models.Lock;
import kr.co.priratra.neivee.models.Reservation;

/**
 * Controller for Single Key.
 */
public class SingleKeyController extends FrameLayout implements LoadingListener {
    //
    // UI

    public View mActionView;
    /**
     * Lottie view for the loading and open animation; it is shown while a request runs and hidden
     * again, in favour of the tv_complete label, by onReset.
     */
    public LottieAnimationView open_anim_view;
    public TextView tv_key_result;
    /**
     * The index argument is ignored; the activated state it sets on mActionView is what the click
     * handler reads to choose between sending a request and showing a dialog.
     */
    public Setter<View, Boolean> activatedSetter = ((view, activated, index) -> view.setActivated(activated));
    /**
     * Maps false to GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
     */
    public Setter<View, Boolean> visibilitySetter = ((view, visible, index) -> view.setVisibility(visible ? VISIBLE : GONE));

    /**
     * Created in init with this controller as its listener; writing SUCCESS or FAIL to its
     * resultState is how this class hands over an outcome.
     */
    public LoadingAnimator presenter;

    /**
     * Only 0 (paired with a positive startTime) and -1 select a dialog message for an inactive
     * button; any other value shows nothing.
     */
    public int checkState;

    // for time window
    public long startTime;

    //
    // internal logic
    public ReturnStateBase keyInfo;
    /**
     * Subscription to the latest updateTripDoor call; it is disposed before a new request and on
     * detach, so a stale reply cannot start a countdown.
     */
    public Disposable requestDisposable;
    /**
     * Countdown from startTimer; disposing it before it completes keeps checkResult from running.
     */
    public Disposable timerDisposable;
    /**
     * Optional; when null, the result callbacks only update the banner.
     */
    public ViewStateActions lockCallback;
    /**
     * Latest status from the monitor; it stays null until the first reading, and checkResult then
     * counts the operation as failed.
     */
    public CarStatus carStatus;
    /**
     * Kept so onDetachedFromWindow can dismiss a dialog that is still showing.
     */
    public AlertDialog alertDialog;
    // flag prevents state change until operation is done.
    public boolean busy = false;
    /**
     * Operation in progress: OPEN or LOCK decides how status changes and checkResult are read, and
     * NONE is restored by onReset.
     */
    public LockState lockState;
    /**
     * One monitor per key; setupKey stops the previous one before creating another.
     */
    public CarStatusMonitor statusWatcher;
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;

    /**
     * Every constructor funnels into the three-argument one, which runs init.
     */
    public SingleKeyController(@NonNull Context context) {
        this(context, null);
    }

    public SingleKeyController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleKeyController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Drops the key info, cancels the pending request and the countdown, dismisses any dialog and
     * stops status polling, so nothing calls back into a detached view.
     */
    @Override public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // clean up
        clearKeyInfo();
        disposeRequest();
        if (alertDialog != null) alertDialog.dismiss();
        if (statusWatcher != null) statusWatcher.stop();
        disposeTimer();
    }

    /**
     * Re-enables the button only when no keyInfo is held, swaps the animation back for the
     * tv_complete label, and clears busy so the next request is accepted.
     */
    @Override public void onReset(LockState state) {
        // reset key
        if (keyInfo == null) activateAction();

        final View review = mActionView.findViewById(R.id.tv_complete);
        visibilitySetter.set(review, true, 0);
        visibilitySetter.set(open_anim_view, false, 0);

        lockState = LockState.NONE;
        busy = false;
    }

    /**
     * OPEN maps to showContent and LOCK to showError; for NONE only the banner changes.
     */
    @Override public void onSucceeded(LockState state) {
        showResult(true, state);

        if (lockCallback != null) {
            if (state == LockState.OPEN) {
                lockCallback.showContent();
            } else if (state == LockState.LOCK) {
                lockCallback.showError();
            }
        }
    }

    /**
     * OPEN maps to showEmpty and LOCK to hideLoading; for NONE only the banner changes.
     */
    @Override public void onFailed(LockState state) {
        showResult(false, state);

        if (lockCallback != null) {
            if (state == LockState.OPEN) {
                lockCallback.showEmpty();
            } else if (state == LockState.LOCK) {
                lockCallback.hideLoading();
            }
        }
    }

    /**
     * Start time in epoch milliseconds, compared with the clock to pick the dialog message; 0 or
     * less skips that check.
     */
    public void setStart(long start) {
        this.startTime = start;
    }

    public void setLockCallback(ViewStateActions callback) {
        this.lockCallback = callback;
    }

    /**
     * Inflation and binding must come first, because deactivateAction and the animation setup use
     * the views the binding assigns.
     */
    public final void init(Context context) {
        inflate(context, R.layout.view_single_check_key, this);
        ButterKnife.bind(this, this);
        deactivateAction();

        // setup loading animation
        final int height = context.getResources().getInteger(R.integer.mobilekey_height_dp);
        final int optionHeight = context.getResources().getInteger(R.integer.option_height_dp);
        // Multiplying by 1f forces float division; with integer division a smaller optionHeight
        // would give 0. For example, 60 / 120f gives a scale of 0.5.
        final float scale = optionHeight / (height * 1f);
        open_anim_view.setScale(scale);

        presenter = new MobileKeyLoadingStates(this, context, context, scale);
        presenter.listener = this;
        // The loop composition is shown from the start, even while the view is hidden.
        presenter.showLoopComposition(open_anim_view);

        lockState = LockState.NONE;
    }

    /**
     * Expects init to have run. Each call resets monitoring for the new key.
     */
    public void setupKey(final String keyStr) {
        // car status related
        if (statusWatcher != null) statusWatcher.stop();
        disposeTimer();

        // A null or empty key returns after stopping the old monitor and timer, leaving any
        // earlier click listener in place.
        if (TextUtils.isEmpty(keyStr)) return;

        statusWatcher = new CarStatusMonitor(getContext(), keyStr);
        statusWatcher.start(status -> {
            // A success is judged only while busy and with a previous reading to compare against.
            // For example, with OPEN, previous locked true and new locked false, the timer is
            // disposed and SUCCESS is set at once.
            if (busy && carStatus != null) {
                final boolean wasLocked = carStatus.isDoorLocked();
                if ((lockState == LockState.OPEN && wasLocked && !status.isDoorLocked())
                    || (lockState == LockState.LOCK && !wasLocked && status.isDoorLocked())) {
                    // stop countdown
                    disposeTimer();

                    // notify success
                    if (presenter != null) {
                        presenter.resultState = ResultState.SUCCESS;
                    }
                }
            }

            // Stored after the comparison, so the check above always sees the prior reading.
            carStatus = status;
        });

        // key
        final ReturnStateBase keyInfoBase = (ReturnStateBase) keyInfo;
        if (keyInfoBase != null) {
            // Keeps the key on the existing keyInfo so retryCheck can resend it.
            keyInfoBase.key = keyStr;
        }

        mActionView.setOnClickListener(v -> {
            if (v.isActivated()) {
                if (keyInfo != null) {
                    // do nothing if finished
                    if (keyInfo.enabled) {
                        // An enabled keyInfo leaves the tap without effect.
                        return;
                    }

                    deactivateAction();
                    lockState = LockState.OPEN;

                    v.findViewById(R.id.tv_complete).setVisibility(GONE);
                    open_anim_view.setVisibility(VISIBLE);
                    presenter.play(open_anim_view, lockState);

                    // request the reservation update only once
                    CheckingCompleteActivity activity = ((CheckingCompleteActivity.KeyInfo) keyInfo).outer;
                    if (!activity.busy) {
                        activity.busy = true;
                        Observable<Reservation> observable = ApiClient.getInstance().submitFuelAgreement(activity.reservationId, activity.fuelPercent);
                        if (observable == null) {
                            throw new IllegalArgumentException();
                        }
                        // Retries through CommonUtils with 1L, ends on activity DESTROY, resets
                        // the activity's busy flag on terminate or dispose, and passes the result
                        // to onReservationUpdated and errors to CheckingCompleteCallback.
                        activity.addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(Schedulers.io()), 1L)
                            .compose(activity.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                            .doOnTerminate(() -> activity.resetBusyFlag())
                            .doOnDispose(() -> activity.resetBusyFlagOnResume())
                            .subscribe(reservation -> activity.onReservationUpdated(reservation),
                                new CheckingCompleteCallback(activity, activity)));
                    }
                } else {
                    requestOpenKey(keyStr, v);
                }
            } else {
                // show dialog
                @StringRes int msgResId = 0;
                if (checkState == 0 && startTime > 0) {
                    // Positive while the start is ahead. With 15 minutes left, 900000 ≥ 600000
                    // picks not_reserved_time; with 5 minutes left, or after the start,
                    // not_checkable_yet is picked.
                    final long diff = startTime - System.currentTimeMillis();

                    if (diff >= TimeUnit.MINUTES.toMillis(10)) {
                        msgResId = R.string.alert_mkey_not_reserved_time;
                    } else {
                        msgResId = R.string.alert_mkey_not_checkable_yet;
                    }
                } else if (checkState == -1) {
                    msgResId = R.string.alert_mkey_not_checked;
                }

                if (msgResId != 0) {
                    // AlertDialog needs an Activity context to show a window.
                    if (getContext() instanceof Activity) {
                        // not to show dialog if the context was ApplicationContext.
                        alertDialog = new AlertDialog.Builder(getContext())
                            .setMessage(msgResId)
                            .setNeutralButton(R.string.confirm, null)
                            .create();
                        alertDialog.show();
                    }
                }
            }
        });
    }

    /**
     * The field is not nulled; disposing an already disposed RxJava Disposable has no effect.
     */
    public final void disposeRequest() {
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    public void clearKeyInfo() {
        this.keyInfo = null;
    }

    public final void disposeTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    /**
     * Resends the key stored by setupKey; requestKey drops the call if busy.
     */
    public void retryCheck() {
        if (keyInfo != null && keyInfo.key != null) {
            requestKey(keyInfo.key);
        }
    }

    public void cancelAnimations() {
        if (showAnimator != null) {
            showAnimator.cancel();
        }

        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
    }

    /** Call this method to activate action */
    public void activateAction() {
        activatedSetter.set(mActionView, true, 0);
    }

    /** Call this method to deactivate action */
    public void deactivateAction() {
        activatedSetter.set(mActionView, false, 0);
    }

    public void setKeyInfo(ReturnStateBase keyInfo) {
        this.keyInfo = keyInfo;
    }

    /**
     * Drops the call if busy; otherwise marks busy, cancels any older request and sets lockState
     * before presenter.play, which receives it.
     */
    public void requestOpenKey(final String keyStr, final View v) {
        if (busy) {
            // drop the request, because we're busy now.
            return;
        } else {
            busy = true;
        }

        disposeRequest();

        lockState = LockState.OPEN;

        deactivateAction();

        v.findViewById(R.id.tv_complete).setVisibility(GONE);
        open_anim_view.setVisibility(VISIBLE);
        presenter.play(open_anim_view, lockState);

        // Lock(false) is the body sent for the unlock request.
        Lock apiBody = new Lock(false);

        Completable completable = ApiClient.getInstance().updateTripDoor(keyStr, apiBody);

        if (completable == null) {
            throw new IllegalArgumentException("No completable object.");
        }

        // On completion a 15 s countdown starts; SUCCESS then comes from the status monitor or
        // from checkResult at the deadline. Any error marks FAIL and starts no countdown.
        requestDisposable = completable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                // start countdown
                startTimer(System.currentTimeMillis() + 15000L);
            }, new ApiErrorHandler(getContext()) {
                @Override public void handleError(boolean fromErrorBody, kr.co.priratra.neivee.models.response.Error error, Throwable t) {
                    failFor(SingleKeyController.this);
                }
            });
    }

    /**
     * Sends the same door request as requestOpenKey, but with no animation or button change and
     * with lockState left as it is, so checkResult judges against the current operation.
     */
    public void requestKey(final String keyStr) {
        if (busy) {
            // drop the request, because we're busy now.
            return;
        } else {
            busy = true;
        }

        disposeRequest();

        Lock apiBody = new Lock(false);

        Completable completable = ApiClient.getInstance().updateTripDoor(keyStr, apiBody);

        if (completable == null) {
            throw new IllegalArgumentException("No completable object.");
        }

        requestDisposable = completable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                // start countdown
                startTimer(System.currentTimeMillis() + 15000L);
            }, new ApiErrorHandler(getContext()) {
                @Override public void handleError(boolean fromErrorBody, kr.co.priratra.neivee.models.response.Error error, Throwable t) {
                    failFor(SingleKeyController.this);
                }
            });
    }

    /**
     * Ticks once a second and checks the deadline after each tick, completing on the first tick at
     * or after futureTime; 15000 ms ahead ends after about fifteen ticks, then checkResult runs on
     * the main thread.
     */
    public final void startTimer(long futureTime) {
        timerDisposable = Observable.interval(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil(l -> System.currentTimeMillis() >= futureTime)
            .doOnComplete(() -> {
                // do on the main thread
                checkResult();
            })
            .subscribe(i -> {
            });
    }

    /**
     * Judges by the last carStatus; without any reading it fails. A LOCK counts only with doors
     * locked and closed; NONE always fails.
     */
    public final void checkResult() {
        // For example, OPEN with doors reported unlocked gives SUCCESS, while OPEN with doors
        // still locked gives FAIL.
        if (carStatus == null) {
            presenter.resultState = ResultState.FAIL;
        } else if (lockState == LockState.OPEN && !carStatus.isDoorLocked()) {
            presenter.resultState = ResultState.SUCCESS;
        } else if (lockState == LockState.LOCK && carStatus.isDoorLocked()) {
            if (carStatus.isDoorClosed()) {
                presenter.resultState = ResultState.SUCCESS;
            } else {
                presenter.resultState = ResultState.FAIL;
            }
        } else {
            presenter.resultState = ResultState.FAIL;
        }
    }

    /**
     * Static form used by the anonymous error handlers; it stops the countdown before marking
     * FAIL, so checkResult cannot overwrite it.
     */
    public static void failFor(SingleKeyController item) {
        item.disposeTimer();

        // notify failure
        item.presenter.resultState = ResultState.FAIL;
    }

    /**
     * Instance form of failFor with the same effect.
     */
    public void fail() {
        disposeTimer();

        // notify failure
        presenter.resultState = ResultState.FAIL;
    }

    /**
     * Returns early when the banner view is not bound. An OPEN result gets a fixed text; other
     * states name an open door when doorFailureResource finds one.
     */
    public final void showResult(boolean success, LockState lockState) {
        if (tv_key_result == null) {
            return;
        }

        int resId;

        tv_key_result.setTextColor(ResourcesCompat.getColor(getResources(), success ? R.color.key_txt_success : R.color.key_txt_fail, getContext().getTheme()));

        if (success) {
            if (lockState == LockState.OPEN) {
                tv_key_result.setText(R.string.key_success_open);
            } else {
                resId = doorFailureResource(carStatus.getDoorState());
                if (resId == -1) {
                    // -1 means no door reported open, so the plain lock success text is used.
                    tv_key_result.setText(R.string.key_success_lock);
                } else {
                    tv_key_result.setText(resId);
                }
            }
        } else {
            if (lockState == LockState.OPEN) {
                tv_key_result.setText(R.string.key_failed_timeout);
            } else {
                resId = doorFailureResource(carStatus.getDoorState());
                if (resId == -1) {
                    // With no open door to name, a failed lock falls back to the timeout text.
                    resId = R.string.key_failed_timeout;
                }
                tv_key_result.setText(resId);
            }
        }

        tv_key_result.setBackgroundColor(ResourcesCompat.getColor(getResources(), success ? R.color.key_bg_success : R.color.key_bg_fail, getContext().getTheme()));

        // Starts hidden at its rest position, so a banner cut off mid-animation restarts cleanly.
        tv_key_result.setTranslationY(0);
        tv_key_result.setAlpha(0f);

        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }

        // Over 500 ms, pos 0→1 lifts the banner by base_height and fades it in.
        showAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
        showAnimator.addUpdateListener(a -> {
            final float pos = (float) a.getAnimatedValue();
            final float y = getResources().getDimensionPixelSize(R.dimen.base_height) * pos;

            tv_key_result.setTranslationY(-y);
            tv_key_result.setAlpha(pos);
        });
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Pins the final frame in case the last update did not land exactly on 1.
                tv_key_result.setTranslationY(-getResources().getDimensionPixelSize(R.dimen.base_height));
                tv_key_result.setAlpha(1f);

                // Holds the banner for three seconds before the hide animation starts.
                tv_key_result.postDelayed(() -> {
                    if (hideAnimator != null && hideAnimator.isRunning()) {
                        hideAnimator.cancel();
                    }

                    hideAnimator = ValueAnimator.ofFloat(0, 1).setDuration(500);
                    hideAnimator.addUpdateListener(SingleKeyController.this::applyHideFrame);
                    hideAnimator.addListener(new KeyResultAnimationListener(SingleKeyController.this));
                    hideAnimator.start();
                }, 3000L);
            }
        });

        showAnimator.start();
    }

    /**
     * Reverses the show animation. For example, with base_height 40 px and pos 0.25, translationY
     * is -30 and alpha is 0.75; at pos 1 it is back at 0 and fully transparent.
     */
    public void applyHideFrame(ValueAnimator a){
        final float pos = (float) a.getAnimatedValue();
        final float height = getResources().getDimensionPixelSize(R.dimen.base_height);

        tv_key_result.setTranslationY(-(height * (1 - pos)));
        tv_key_result.setAlpha(1 - pos);
    }

    /**
     * Checks the four doors in a fixed order (front left, front right, rear left, rear right) and
     * returns the first open one's message, else a generic message if any door is open, else -1.
     */
    public final @StringRes int doorFailureResource(int doorState) {
        final Doors doors = new Doors(doorState);

        if (doors.isFrontLeft()) {
            return R.string.key_failed_lock_fl;
        } else if (doors.isFrontRight()) {
            return R.string.key_failed_lock_fr;
        } else if (doors.isRearLeft()) {
            return R.string.key_failed_lock_rl;
        } else if (doors.isRearRight()) {
            return R.string.key_failed_lock_rr;
        } else if (doors.isAnyOpen()) {
            return R.string.key_failed_lock;
        } else {
            return -1;
        }
    }
}
