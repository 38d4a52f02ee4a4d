/*
 * Runs the mobile-key screen for one active reservation. On creation, or once the enter transition
 * ends, it subscribes to the stored reservation and user streams and binds each reservation into
 * the views. It also starts a status watcher that maps string statuses to five numeric modes: 0
 * standby, -1 pre-departure check, -2 driving, -3 ready to return and -4 return delayed.
 * updateState turns a mode into button visibility, a one-time background color animation and a
 * bulleted description. The inner StatusUpdater runnable redraws the title on the shared Handler
 * every minute. bindReservation must run before updateState, because updateState reads timeRange.
 */
package kr.co.priratra.neivee.control.main;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;

import butterknife.Setter;
import butterknife.ViewCollections;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.base.callback.ViewStateActions;
import app.base.callback.Clearable;
import app.home.IndexSelectionListener;
import app.control.ActionMarker;
import app.control.ExtensionCheckCallback;
import app.control.StatusColorAnimatorListener;
import app.control.PenaltyReportCallback;
import app.control.CancelReservationCallback;
import app.event.bus.StateEvent;
import app.event.bus.EventBus;
import app.prefs.PreferenceStore;
import app.buffer.ItemBuffer;
import app.ui2.TextHelper;
import app.ui2.DateUtils;
import app.ui2.ToastWrapper;
import app.async.ActivityPoller;
import app.async.AppPreferences;
import app.async.AppHelper;
import app.async.ScreenStateNotifier;
import app.async.UriRouter;
import app.async.ReservationStatusWatcher;
import app.util.common.CommonUtils;

import common.util.display.DensityUtils;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.car.CarDetailsActivity2;
import kr.co.priratra.neivee.control.car.CarLocationActivity;
import kr.co.priratra.neivee.control.check.DepartureCheckActivity;
import kr.co.priratra.neivee.control.check.ReportDefectActivity;
import kr.co.priratra.neivee.control.check.ReturnHoldingActivity;
import kr.co.priratra.neivee.control.check.ReturnStartingActivity;
import kr.co.priratra.neivee.control.guidebook.LightGuideBookActivity;
import kr.co.priratra.neivee.control.message.MessageActivity;
import kr.co.priratra.neivee.control.reservation.ReservedTimeChangerActivity;
import kr.co.priratra.neivee.control.reservation.SimpleTimesTableLayout2;
import kr.co.priratra.neivee.control.rfcard.OfferRfCardActivity;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.Changeable;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Penalty;
import kr.co.priratra.neivee.models.Renter;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.RfStatus;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.span.AppBulletSpan;

public class MobileControlActivity2 extends AppbarActivity implements ActionMarker, ViewStateActions, Clearable, IndexSelectionListener {

    public CoordinatorLayout cdl_content;
    public TextView tv_status;
    public TextView btn_more;
    public TextView tv_model;
    public TextView tv_number;
    public TextView tv_desc;
    public Button btn_show_ev_info;
    public Button btn_predriving;
    public Button btn_return;
    public Button btn_report_defect;

    public SimpleMobileController2 mController;
    public SimpleTimesTableLayout2 mTimesView;
    /**
     * Indices are fixed by the handlers set in bindReservation: 0 opens the car location, 1 checks
     * extension, and 2 opens the guidebook. For index 1, the activated state decides whether the
     * request is sent. The list must hold at least three views.
     */
    public List<View> mMidActions;

    /**
     * Set by the first updateState call, so the status color animates only once for the life of
     * the activity; later mode changes keep the reached color.
     */
    public boolean statusAnimated = false;
    /**
     * Set in onResume and cleared in onPause. The "returning" status opens the return-holding
     * screen only while this is true.
     */
    public boolean resumed = false;
    /**
     * Mirrors the value stream of rfEventSource; while true, onBackPressed ignores the back key.
     */
    public boolean busy = false;
    /**
     * Raised by an enabled StateEvent and consumed by the next onResume, which may then open the
     * RF card offer.
     */
    public boolean rfOfferPending = false;
    /**
     * Guards loadReservationAndRf so that onCreate and publishTransitionEnd do not both start the
     * loaders.
     */
    public boolean initialized = false;
    /**
     * True from the user's cancel confirmation until the completion dialog is dismissed. Meanwhile
     * an incomplete reservation does not finish the screen, and "returned"/"canceled" statuses do
     * not clear the stored reservation.
     */
    public boolean cancelling = false;
    public ScreenStateNotifier rfEventSource;
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity. statusUpdater is scheduled only through this handler, so removeCallbacks here
     * stops it.
     */
    public Handler handler = new Handler();
    public StatusUpdater statusUpdater = new StatusUpdater();
    public long reservationId;
    public long spotId;
    /**
     * Start and end of the bound reservation in epoch milliseconds, compared against
     * System.currentTimeMillis. It stays null until the first bind, and updateState dereferences
     * it.
     */
    public Pair<Long, Long> timeRange;
    public ActivityPoller<Reservation> reservationLoader;
    public ActivityPoller<User> userLoader;
    public ReservationStatusWatcher reservationStatusWatcher;
    /**
     * The StateEvent subscription is kept in its own field so onResume can remove it once an RF
     * offer is pending.
     */
    public io.reactivex.disposables.Disposable disposable;
    public RfStatus rfStatus;
    public View.OnClickListener messageClickListener;
    public AlertDialog cancelDialog;
    /**
     * The bullet fields are rebuilt on each updateState call before setBulletList reads them, so
     * every span in one description shares the same ItemBuffer and sizes.
     */
    public ItemBuffer bulletStyle;
    public int bulletGapWidth;
    public int bulletRadius;
    public int bulletColor;

    /**
     * Both setters ignore the index argument; they let ViewCollections apply one flag to every
     * view in mMidActions.
     */
    public Setter<View, Boolean> enabledSetter = (view, value, index) -> view.setEnabled(value);
    public Setter<View, Boolean> activatedSetter = (view, value, index) -> view.setActivated(value);

    @Override
    @NonNull
    public String getScreenName() {
        return getString(R.string.fb_sc_mobilekey);
    }

    /**
     * Second entry point for loading data. If onCreate already loaded, the initialized flag skips
     * it; validateIntent may finish the screen and stop here.
     */
    @Override
    public void publishTransitionEnd() {
        super.publishTransitionEnd();

        if (!this.validateIntent())
            return;

        if (!this.initialized) {
            this.initialized = true;
            this.loadReservationAndRf();
        }
    }

    @Override
    public void setContentLayout() {
        // A launch flagged "isGcm" uses a slide-in animation instead of window transitions.
        // Otherwise "fromHome" picks the transition that also expands the bottom part.
        if (isLollipopOrLater()) {
            Transition transition;
            Intent intent = getIntent();
            if (intent.getBooleanExtra("isGcm", false))
                overridePendingTransition(R.anim.slide_in_top, R.anim.hold);
            else {
                // Window features must be requested before setContentView adds content, so this
                // has to precede the layout call below.
                getWindow().requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
                if (intent.getBooleanExtra("fromHome", false))
                    transition = TransitionInflater.from(this).inflateTransition(R.transition.mobilekey_up_exp_bottom);
                else
                    transition = TransitionInflater.from(this).inflateTransition(R.transition.mobilekey_up);
                // One 500 ms transition object serves both entering and leaving.
                transition.setDuration(500);
                getWindow().setEnterTransition(transition);
                getWindow().setExitTransition(transition);
            }
        } else
            overridePendingTransition(R.anim.slide_in_top, R.anim.hold);

        setContentView(R.layout.activity_mobilekey2);
        // Gives the bottom layout the shared-element name "bottom_layout" so a transition can
        // match it by name.
        ViewCompat.setTransitionName(findViewById(R.id.v_bottom_layout), "bottom_layout");
        // Below Lollipop v_extra is hidden at once. On newer versions it stays visible until
        // onResume hides it after 500 ms, and finishAfterTransition shows it again.
        if (!isLollipopOrLater())
            findViewById(R.id.v_extra).setVisibility(View.GONE);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        // Until a reservation is bound, every action is disabled and the controller shows code 0
        // with time 0, so nothing can be pressed on stale data.
        super.initToolbar(savedInstanceState);

        mController.setLockCallback(this);
        mController.setEmergencyCallback(this);

        enabledSetter.set(btn_predriving, false, 0);
        enabledSetter.set(btn_return, false, 0);
        enabledSetter.set(btn_report_defect, false, 0);
        ViewCollections.set(mMidActions, enabledSetter, false);
        // The extension action (index 1) is deactivated separately, since its click handler
        // branches on isActivated rather than isEnabled.
        activatedSetter.set(mMidActions.get(1), false, 0);

        mController.setErrorCodeWithTime(0, 0L);
    }

    @Override
    public void setupActionBar(@NonNull ActionBar ab) {
        super.setupActionBar(ab);
        ab.setHomeAsUpIndicator(R.drawable.ic_downarrow);
    }

    // region Reservation
    public final void bindReservation(Reservation reservation) {
        // A missing or incomplete reservation resets the ended flag and closes the screen. During
        // our own cancellation, closing is left to the cancel dialog's dismiss listener instead.
        if (reservation == null || reservation.isIncomplete()) {
            this.statusUpdater.ended = false;
            if (!this.cancelling)
                this.dismissAndFinish();
            return;
        }

        this.reservationId = reservation.id;
        this.spotId = reservation.spot_id;
        // The times go both into StatusUpdater, for the title, and into timeRange, for extension,
        // ready-return and description checks. Listeners read these fields, not captured copies,
        // so a rebind updates them.
        this.statusUpdater.startAt = reservation.start_at;
        this.statusUpdater.endAt = reservation.end_at;
        this.timeRange = Pair.create(reservation.start_at, reservation.end_at);
        // Captured by the watcher lambda below; only return type 0 opens the return-holding
        // screen.
        int returnType = reservation.return_type;

        Car assignment = reservation.assignment;
        if (assignment != null) {
            this.mController.bindCarKey(assignment.trip_id);
        }

        this.mTimesView.setTimes(reservation.start_at, reservation.end_at);
        this.mTimesView.setFuelPercent(reservation.check_fuel_percent);

        // Model, plate, EV button and the mid-action listeners are set only when an assigned car
        // with a model exists. Otherwise those views keep what an earlier bind set, yet they are
        // still enabled below.
        Car assignedCar = reservation.assignment;
        if (assignedCar != null && assignedCar.model != null) {
            tv_model.setText(assignedCar.name);
            tv_number.setText(reservation.assignment.number);
            // An EV is detected by the model's fuel text containing the localized EV fuel-type
            // string.
            if (reservation.assignment.model.getFuel().contains(getString(R.string.fuel_type_ev))) {
                mTimesView.setFuelInitLabel(true);
                btn_show_ev_info.setVisibility(View.VISIBLE);
                btn_show_ev_info.setOnClickListener(v -> {
                    CarModel model = reservation.assignment.model;
                    // With no manual URL the EV button stays visible but the click does nothing.
                    if (model.manual_url != null) {
                        Intent intent = new Intent(getApplicationContext(), EvChargeInfoActivity.class);
                        intent.putExtra("url", model.manual_url);
                        intent.putExtra("model_name", model.name);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
                    }
                });
            } else
                btn_show_ev_info.setVisibility(View.GONE);

            // The location listener is attached only when a parking lot exists. Its html is
            // checked again at click time, so a lot without html opens nothing.
            if (reservation.assignment.parkinglot != null) {
                this.mMidActions.get(0).setOnClickListener(v -> {
                    if (reservation.assignment.parkinglot.html != null) {
                        Intent intent = new Intent(this.getApplicationContext(), CarLocationActivity.class);
                        intent.putExtra("html", reservation.assignment.parkinglot.html);
                        intent.putExtra("fromMobilekey", true);
                        this.startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.hold);
                    }
                });
            }
            mMidActions.get(1).setOnClickListener(view -> {
                // Inactive means extension is blocked. updateState deactivates it only in mode -4,
                // so once a watcher status has arrived (ended true) the delayed-return alert is
                // shown; before that the network alert is.
                if (view.isActivated()) {
                    showProgressDialog(getString(R.string.msg_checking_extension), false);
                    Observable<Changeable> obs = ApiClient.getInstance().getReservationChangeable(reservationId);
                    if (obs == null)
                        throw new IllegalArgumentException();
                    // The request runs on the io scheduler and is disposed at DESTROY.
                    // doOnTerminate removes the progress dialog on both success and error.
                    addDisposable(CommonUtils.onMainThreadRetried(obs.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L).compose(this.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY)).doOnTerminate(this::dismissProgressDialog)
                            .subscribe(o -> {
                                Changeable changeable = new Changeable();

                                // 연장 가능 시간이 현재 예약 시간 밖으로 있을 때
                                boolean ok;
                                // Extension is offered only when the server sets limits, the
                                // current times are valid and a limit reaches past the window. The
                                // end limit is rounded down to ten minutes first. Example: end
                                // 12:00 and end_limit 12:07 round to 12:00, which is not later, so
                                // no extension unless the start limit is earlier.
                                if (o != null && !o.isLimitUnset() && statusUpdater.isReservationValid()) {
                                    changeable.start_limit = DateUtils.roundToTenMinutes(o.start_limit);
                                    changeable.end_limit = DateUtils.roundDownToTenMinutes(o.end_limit);
                                    ok = changeable.start_limit < this.statusUpdater.startAt || changeable.end_limit > this.statusUpdater.endAt;
                                } else
                                    ok = false;

                                if (ok) {
                                    Intent intent = new Intent(this.getApplicationContext(), ReservedTimeChangerActivity.class);
                                    // The rounded limits travel as JSON under the Changeable class
                                    // name, along with the ids and the current start/end.
                                    intent.putExtra(Changeable.class.getName(), Model.toJson2(changeable, Changeable.class));
                                    intent.putExtra("reservation_id", reservationId);
                                    intent.putExtra("spot_id", spotId);
                                    intent.putExtra("start_at", timeRange.first);
                                    intent.putExtra("end_at", timeRange.second);
                                    startActivity(intent);
                                } else
                                    showAlertDialog(getText(R.string.alert_nomore_extension));
                            }, new ExtensionCheckCallback(this, this))
                    );
                } else {
                    if (this.statusUpdater.ended) {
                        showAlertDialog(getString(R.string.alert_impossible_extension_by_delayed));
                    } else
                        showAlertDialog(getString(R.string.alert_error_network));
                }
            });
            mMidActions.get(2).setOnClickListener(v -> {
                startActivity(new Intent(this.getApplicationContext(), LightGuideBookActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            });
        }

        // Opens car details with the assigned car serialized as JSON; the slide-in matches the
        // left/right animations used by the other detail screens.
        this.btn_more.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), CarDetailsActivity2.class);
            intent.putExtra(Car.class.getName(), Model.toJson2(reservation.assignment, Car.class));
            intent.putExtra("fromMobilekey", true);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
        });

        // After a successful bind all actions are enabled. The extension action stays deactivated
        // until the first status reaches updateState.
        enabledSetter.set(btn_predriving, true, 0);
        enabledSetter.set(btn_return, true, 0);
        enabledSetter.set(btn_report_defect, true, 0);
        ViewCollections.set(mMidActions, enabledSetter, true);
        activatedSetter.set(mMidActions.get(1), false, 0);

        // The previous watcher is dropped so only the latest reservation's statuses drive the
        // screen.
        if (this.reservationStatusWatcher != null)
            this.reservationStatusWatcher.unsubscribe();
        this.reservationStatusWatcher = new ReservationStatusWatcher(this, reservation.id);
        this.reservationStatusWatcher.subscribe(status -> {
            // ended only marks that at least one status arrived. It is read by the extension click
            // and reset on an incomplete bind and in onDestroy.
            if (!this.statusUpdater.ended)
                this.statusUpdater.ended = true;

            switch (status) {
                // @formatter:off
                case "not_standby":
                // Every pre-key status maps to standby mode 0.
                case "standby":
                case "on_hold":
                case "start":
                    this.setStandbyState();
                    break;

                // Mode -1 covers agreement, key issued and check delay; a launch carrying
                // "check_departure" also starts the check itself.
                case "agreement_requested":
                case "key_issued":
                case "check_delaying":
                    this.handleCheckDepartureIntent();
                    break;

                // 1,800,000 ms is 30 minutes. With the end 25 minutes away the mode is -3 (ready
                // to return); 40 minutes away gives -2. The check runs only when a status arrives,
                // so the minute updater never switches modes.
                case "driving":
                    // 반납 시간 30분 전부터는 반납 준비 상태
                    if (this.timeRange != null && timeRange.second - System.currentTimeMillis() <= 1800000L)
                        this.setReadyReturnState();
                    else
                        this.setDrivingState();
                    break;

                case "returning":
                    // The new-task and clear-top flags keep repeated "returning" statuses from
                    // stacking holding screens.
                    if (returnType == 0 && this.resumed) {
                        Intent intent = new Intent(this.getApplicationContext(), ReturnHoldingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("fromMobilekey", true);
                        this.startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.hold);
                    }
                    break;

                case "return_delaying":
                    this.setReturnDelayedState();
                    break;

                case "returned":
                case "canceled":
                    // During our own cancellation the stored reservation is left alone; the cancel
                    // dialog clears it when dismissed.
                    if (cancelling)
                        break;

                    AppPreferences.clearReservation();
                    break;

                default:
                    break;
                // @formatter:on
            }
        }, null);

        // Any pending run is removed before reposting, so a rebind leaves a single title refresh 2
        // s later, which then repeats every minute.
        handler.removeCallbacks(statusUpdater);
        handler.postDelayed(statusUpdater, 2_000);
        // Built per bind, because it captures this reservation. supportInvalidateOptionsMenu below
        // makes onCreateOptionsMenu attach it to the message action.
        this.messageClickListener = (view -> {
            Intent intent = new Intent(this.getApplicationContext(), MessageActivity.class);
            intent.putExtra("reservation_id", reservation.id);
            Renter renter = reservation.renter;
            // A missing renter sends an empty name rather than null.
            intent.putExtra("renter_name", renter != null ? renter.name : "");
            intent.putExtra(Reservation.class.getName(), Model.toJson2(reservation, Reservation.class));
            AppHelper.startWithTransition(this, intent, null);
        });
        supportInvalidateOptionsMenu();
    }

    /**
     * Each wrapper maps a named state to the numeric mode shared by updateState, StatusUpdater,
     * the controller and the times view.
     */
    public void setStandbyState() {
        this.updateState(0);
    }

    public void setReadyReturnState() {
        this.updateState(-3);
    }

    public void setDrivingState() {
        this.updateState(-2);
    }

    public void setReturnDelayedState() {
        this.updateState(-4);
    }

    /**
     * Always enters mode -1. Only a launch intent with "check_departure" continues, and the
     * departure check then starts 100 ms later with the intent's data cleared.
     */
    public void handleCheckDepartureIntent() {
        this.updateState(-1);
        Intent intent = this.getIntent();
        if (intent == null)
            return;

        if (!intent.getBooleanExtra("check_departure", false))
            return;
        // The extra is removed right away so repeated -1 statuses such as "key_issued" do not
        // start the check again.
        intent.removeExtra("check_departure");

        new Handler().postDelayed(() -> {
            Intent currentIntent = this.getIntent();
            currentIntent.setData(null);
            this.setIntent(currentIntent);

            this.startDepartureCheck();
        }, 100);
    }

    public final void updateState(int status) {
        // The mode is stored before the title refresh so the title uses the new state at once, not
        // a minute later.
        this.statusUpdater.mode = status;
        this.statusUpdater.updateTitle();

        if (!this.statusAnimated) {
            this.statusAnimated = true;

            // The animation starts from the current plain background color, or 0 (transparent)
            // when the background is not a ColorDrawable. Mode -2 animates to bluelight, mode 0 to
            // primary, and every other mode to accent_2.
            int fromColor = tv_status == null
                    || !(tv_status.getBackground() instanceof ColorDrawable)
                    ? 0
                    : ((ColorDrawable) tv_status.getBackground()).getColor();
            int toColor;
            if (status == -2)
                toColor = ResourcesCompat.getColor(getResources(), R.color.bluelight, getTheme());
            else if (status == 0)
                toColor = ResourcesCompat.getColor(getResources(), R.color.primary, getTheme());
            else
                toColor = ResourcesCompat.getColor(getResources(), R.color.accent_2, getTheme());
            ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
            anim.setDuration(1000);
            anim.addUpdateListener(animation -> {
                if (this.tv_status != null)
                    this.tv_status.setBackgroundColor((Integer) animation.getAnimatedValue());
            });
            anim.addListener(new StatusColorAnimatorListener(this, status));
            anim.start();
        }

        // Reads timeRange.first, so a reservation must have been bound before any mode is applied.
        this.mController.setErrorCodeWithTime(status, timeRange.first);
        // Modes 0 and -1 show only the pre-driving button; the other modes show return and defect
        // report. Return is activated for -3 and selected for -4 to style those states.
        boolean prepared = status == 0
                || status == -1;
        this.btn_predriving.setVisibility(prepared ? View.VISIBLE : View.GONE);
        this.btn_return.setVisibility(prepared ? View.GONE : View.VISIBLE);
        this.btn_report_defect.setVisibility(prepared ? View.GONE : View.VISIBLE);
        this.btn_return.setActivated(status == -3);
        this.btn_return.setSelected(status == -4);

        if (prepared) {
            int textResId;
            if (status == 0)
                textResId = R.string.action_cancel_mobile2;
            else
                textResId = R.string.action_start_check;
            this.btn_predriving.setText(textResId);
            this.btn_predriving.setActivated(status == -1);
            // The lambda captures this call's status, and each updateState replaces the listener,
            // so the click always follows the latest mode.
            this.btn_predriving.setOnClickListener((button) -> {
                // Cancellation has three steps: fetch the penalty, confirm (quoting it when
                // positive), then call the cancel API and show a completion dialog.
                if (status == 0) {
                    showProgressDialog(getString(R.string.msg_wait), false);
                    Observable<Penalty> obs = ApiClient.getInstance().getReservationPenalty(reservationId);
                    if (obs == null)
                        throw new IllegalArgumentException();
                    addDisposable(CommonUtils.onMainThreadRetried(obs.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L).compose(this.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY)).doOnTerminate(this::dismissProgressDialog)
                            .subscribe(o -> {
                                if (o != null) {
                                    String penaltyExpression;
                                    // Example: a penalty of 5000 is formatted and inserted into
                                    // the penalty question; a penalty of 0 or less uses the plain
                                    // question.
                                    if (o.penalty > 0)
                                        penaltyExpression = TextHelper.formatNumber(o.penalty);
                                    else
                                        penaltyExpression = null;
                                    showAlertDialogWithButtons(penaltyExpression == null ? getString(R.string.alert_ask_cancel_reserve) : getString(R.string.alert_ask_cancel_reserve_penalty, penaltyExpression)
                                            , R.string.action_cancel_reservation, R.string.action_no, true, (dialog, which) -> {
                                                // Set before the request so that neither an
                                                // incomplete bind nor a "canceled" status finishes
                                                // the screen or clears storage first.
                                                this.cancelling = true;
                                                showProgressDialog(getString(R.string.msg_cancelling_reservation), false);
                                                io.reactivex.Completable comp = ApiClient.getInstance().cancelReservation(reservationId);
                                                if (comp == null)
                                                    throw new IllegalArgumentException("No completable object.");
                                                addDisposable(comp.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                                                        .subscribe(() -> {
                                                            this.dismissProgressDialog();
                                                            this.cancelDialog = new AlertDialog.Builder(this)
                                                                    .setMessage(R.string.alert_completed_cancel_reserve)
                                                                    .setNeutralButton(R.string.confirm, null)
                                                                    .create();
                                                            // Runs whether the user confirms or the dialog is
                                                            // dismissed another way: it resets the flag, clears
                                                            // the stored reservation and closes the screen.
                                                            this.cancelDialog.setOnDismissListener(dialog1 -> {
                                                                this.cancelling = false;
                                                                AppPreferences.clearReservation();
                                                                this.dismissAndFinish();
                                                            });
                                                            this.cancelDialog.show();
                                                        }, new CancelReservationCallback(this, this)));

                                            }, null, null);
                                } else {
                                    // A null penalty response is reported as a failed cancellation
                                    // without asking.
                                    showAlertDialog(getString(R.string.alert_failed_cancel_reserve));
                                }
                            }, new PenaltyReportCallback(this, this)));
                } else if (status == -1) {
                    // 탑승 전 점검 화면으로 진입
                    startDepartureCheck();
                }
            });
        }

        View view = mMidActions.get(1);
        // The extension action is activated in every mode except -4 (return delayed).
        activatedSetter.set(view, status != -4, 0);

        // 상태 설명 표시
        long startAt = timeRange.first;
        this.bulletStyle = new ItemBuffer();
        // Bullets use an 8 dp gap and a 2.5 dp radius, converted to pixels for this display.
        this.bulletGapWidth = (int) DensityUtils.dpToPx(this, 8.0F);
        this.bulletRadius = (int) DensityUtils.dpToPx(this, 2.5F);
        this.bulletColor = ContextCompat.getColor(this, R.color.black_1);

        int descResId;
        switch (status) {
            case 0: // 대기 상태
                // 10분 안쪽인 경우 더 빨리 시작하도록 안내
                descResId = startAt - System.currentTimeMillis() < 600000L ? R.string.desc_mobilekey_boarding_time_short_n : R.string.desc_mobilekey_boarding_time_n;
                this.setBulletList(this.tv_desc, descResId, R.string.desc_mobilekey_mate_insurance_n);
                break;

            case -2: // 운전 중 상태
                descResId = R.string.desc_mobilekey_mate_insurance_n;
                this.setBulletList(this.tv_desc, descResId);
                break;

            case -1: // 탑승 전 점검 상태
                this.setBulletList(this.tv_desc, R.string.desc_mobilekey_mate_insurance_n, R.string.desc_mobilekey_check_before_ride_n);
                break;

            case -3:
                this.setBulletList(this.tv_desc, R.string.desc_mobilekey_mate_insurance_n, R.string.desc_mobilekey_notice_return_n);
                break;

            case -4:
                descResId = R.string.desc_mobilekey_delayed_return_n;
                this.setBulletList(this.tv_desc, R.string.desc_mobilekey_mate_insurance_n, descResId);
                break;
        }

        // The times view gets the raw mode and decides itself which last row to show.
        this.mTimesView.setLastRowVisible(status);
    }

    /**
     * Each string becomes one bullet line followed by a newline, then the final newline is
     * trimmed. Example: two ids give "A\nB". With no ids the target is set to empty text.
     */
    public final void setBulletList(TextView target, @StringRes int... resIds) {
        CharSequence list = "";
        for (int resId : resIds) {
            SpannableString s = new SpannableString(getText(resId));
            AppBulletSpan bs = new AppBulletSpan(this.bulletGapWidth, this.bulletColor, this.bulletRadius);
            bs.itemBuffer = this.bulletStyle;
            // The bullet span covers the whole line so the bullet is drawn once, at its start.
            s.setSpan(bs, 0, s.length(), 0);
            list = TextUtils.concat(list, s, "\n");
        }
        if (list.length() > 1 && list.charAt(list.length() - 1) == '\n')
            list = list.subSequence(0, list.length() - 1);
        target.setText(list);
    }
    // endregion.

    // region Life-cycle overrides
    @Override
    public void finish() {
        super.finish();
        // Below Lollipop a slide-out-to-top animation is used; newer versions rely on the window
        // exit transition set in setContentLayout.
        if (!isLollipopOrLater())
            overridePendingTransition(0, R.anim.slide_out_top);
    }

    @Override
    public void finishAfterTransition() {
        // v_extra is shown again so it takes part in the exit transition, reversing the hide done
        // in onResume.
        findViewById(R.id.v_extra).setVisibility(View.VISIBLE);
        super.finishAfterTransition();
    }

    public final boolean validateIntent() {
        Intent intent = this.getIntent();
        // The "behavior" extra holds an ordinal of UriRouter.Behavior, defaulting to DEFAULT, so
        // it must be a valid index into values().
        UriRouter.Behavior e = UriRouter.Behavior.values()[intent.getIntExtra("behavior", UriRouter.Behavior.DEFAULT.ordinal())];
        if (e == UriRouter.Behavior.FINISH) {
            // Only FINISH combined with "currently" rejects the launch: it shows a toast, closes
            // the screen and returns false.
            if (intent.getBooleanExtra("currently", false)) {
                ToastWrapper.showToast(this, this.getText(R.string.alert_invalid_reference_booking), Toast.LENGTH_SHORT);
                this.dismissAndFinish();
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (this.busy)
            return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reset before super.onCreate so loading starts at most once, here or in
        // publishTransitionEnd, whichever first passes validateIntent.
        this.initialized = false;
        super.onCreate(savedInstanceState);

        if (this.validateIntent() && !this.initialized) {
            this.initialized = true;
            this.loadReservationAndRf();
        }

        Intent intent = this.getIntent();
        // Launches from the widget log an analytics event with the widget path.
        if (intent.getBooleanExtra("from_widget", false)) {
            Bundle params = new Bundle();
            params.putString(this.getString(R.string.fb_ep_path), this.getString(R.string.fb_v_manage_reserve_widget));
            this.logAnalyticsEvent("reservation_management_new", params);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.reservation_detail, menu);
        // Uses the current messageClickListener, which is null before the first bind;
        // bindReservation invalidates the menu so this runs again with the listener.
        menu.findItem(R.id.action_message).getActionView().setOnClickListener(this.messageClickListener);
        return true;
    }

    @Override
    public void onDestroy() {
        // Stops the watcher, both pollers and the title updater, and resets ended, before the base
        // teardown.
        if (this.reservationStatusWatcher != null)
            this.reservationStatusWatcher.unsubscribe();
        if (this.reservationLoader != null)
            this.reservationLoader.stop();
        if (this.userLoader != null)
            this.userLoader.stop();

        handler.removeCallbacks(statusUpdater);
        this.statusUpdater.ended = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        this.resumed = false;
        // Title refreshes stop while the screen is not in the foreground.
        handler.removeCallbacks(statusUpdater);
    }

    @Override
    public void onResume() {
        super.onResume();

        this.resumed = true;
        // Title refreshes restart 1 s after resume; run then reposts every minute.
        handler.removeCallbacks(statusUpdater);
        handler.postDelayed(statusUpdater, 1_000);

        // A pending RF offer drops the StateEvent subscription and waits 1 s. It then opens the RF
        // card offer unless the notice-popup key is "Y", the user status is unknown, no serial is
        // needed or the screen is finishing.
        if (this.rfOfferPending) {
            removeDisposable(this.disposable);
            new Handler().postDelayed(() -> {
                this.rfOfferPending = false;
                if (!"Y".equals(PreferenceStore.getInstance().get(App.appContext.getString(R.string.hkey_rf_notice_popup)))) {
                    if (this.rfStatus != null && this.rfStatus.needsSerial() && !this.isFinishing()) {
                        AppHelper.startWithTransition(this, new Intent(getApplicationContext(), OfferRfCardActivity.class), null);
                    }
                }
            }, 1_000);
        }

        View view = findViewById(R.id.v_extra);
        // Hides v_extra 500 ms after resume, once the enter transition has had time to play.
        view.postDelayed(() -> view.setVisibility(View.GONE), 500);
    }
    // endregion.

    @Override
    public boolean isScreenTracked() {
        return true;
    }

    // region Callback actions
    // Control methods
    public void onReturn() {
        // Return starts only after the user confirms; cancel does nothing.
        this.showAlertDialogWithButtons(this.getString(R.string.alert_ask_return_car), android.R.string.ok, android.R.string.cancel, true,
                (dialog, which) -> {
                    startActivity(new Intent(this.getApplicationContext(), ReturnStartingActivity.class));
                }, null, null
        );
    }

    public void reportDefect() {
        Intent intent = new Intent(this.getApplicationContext(), ReportDefectActivity.class);
        intent.putExtra("fromMobilekey", true);
        this.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
    }

    // Callback methods
    @Override
    public void clear2() {
        this.dismissProgressDialog();
    }

    /**
     * These static helpers let callback objects created elsewhere drive the activity;
     * updateReservation is how the reservation poller binds each result.
     */
    public static void showCancelError(MobileControlActivity2 activity) {
        activity.showAlertDialog(activity.getString(R.string.alert_failed_cancel_reserve));
    }

    public static void finishFromLoader(MobileControlActivity2 activity) {
        activity.dismissAndFinish();
    }

    public static void updateReservation(MobileControlActivity2 activity, Reservation reservation) {
        activity.bindReservation(reservation);
    }

    public static void showMessageRes(MobileControlActivity2 activity, int resId) {
        activity.showAlertDialog(activity.getText(resId));
    }

    public final void startDepartureCheck() {
        this.showProgressDialog(this.getString(R.string.msg_checking_status_before_departure), false);
        // Requests the key for the reservation and opens the departure check only on success. The
        // request is bound to STOP, not DESTROY, so leaving the screen drops it.
        io.reactivex.Completable comp = ApiClient.getInstance().getReservationKey(this.reservationId);
        if (comp == null)
            throw new IllegalArgumentException("No completable object.");
        this.addDisposable(comp.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(this.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.STOP))
                .doOnTerminate(this::dismissProgressDialog)
                .subscribe(
                        () -> this.startActivity(new Intent(this.getApplicationContext(), DepartureCheckActivity.class)),
                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean handled, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                                // The alert is shown only when the error handler reports the error
                                // as handled.
                                if (handled)
                                    showAlertDialog(getString(R.string.alert_failed_announce_check_start));
                            }
                        }));
    }
    // endregion.

    // region Data Loading
    public final void loadReservationAndRf() {
        // Clears RF state so a stale user status cannot trigger an offer before the user poller
        // reports again.
        this.rfOfferPending = false;
        this.rfStatus = null;

        this.disposable = EventBus.instance.ofType(StateEvent.class)
                .compose(this.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(e -> {
                    if (e == null)
                        return;

                    if (e.enabled) {
                        this.rfOfferPending = true;
                    }
                });
        this.addDisposable(this.disposable);

        // Any earlier poller is stopped first so repeated calls do not leave two feeding
        // bindReservation.
        if (this.reservationLoader != null)
            this.reservationLoader.stop();

        this.reservationLoader = new ActivityPoller<Reservation>(this) {
            @Override
            public Observable<Reservation> source() {
                // The source is the stored reservation stream; an empty Reservation is the
                // fallback, and a retry saves an empty one back.
                return AppPreferences.observeReservation();
            }

            @Override
            public Reservation fallback() {
                return new Reservation();
            }

            @Override
            public void onResult(Reservation reservation) {
                updateReservation(MobileControlActivity2.this, reservation);
            }

            @Override
            public void onRetry() {
                AppPreferences.saveReservation(new Reservation());
            }
        };
        this.reservationLoader.start();

        if (this.userLoader != null)
            this.userLoader.stop();

        this.userLoader = new ActivityPoller<User>(this) {
            @Override
            public Observable<User> source() {
                return AppPreferences.observeUser();
            }

            @Override
            public User fallback() {
                return new User();
            }

            @Override
            public void onResult(User user) {
                // A logged-out user closes the screen; otherwise the RF status is built from total
                // rentals and the card serial, and onResume reads it.
                if (user.isLoggedOut())
                    finishFromLoader(MobileControlActivity2.this);
                else
                    rfStatus = new RfStatus(user.total_rental, user.rfcard_serial);
            }

            @Override
            public void onRetry() {
                AppPreferences.saveUser(new User());
            }
        };
        this.userLoader.start();

        // A new notifier is created per load; its value stream drives the busy flag that blocks
        // back presses.
        this.rfEventSource = new ScreenStateNotifier();
        this.addDisposable(this.rfEventSource.subject.value.compose(this.bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY))
                .subscribe(busy -> this.busy = busy));
    }
    // endregion.

    public final void dismissAndFinish() {
        // Dismissing a showing cancel dialog runs its dismiss listener, which clears the stored
        // reservation before the exit transition starts.
        if (this.cancelDialog != null && this.cancelDialog.isShowing())
            this.cancelDialog.dismiss();

        supportFinishAfterTransition();
    }

    @Override
    public void showContent() {
    }

    @Override
    public void onIndexSelected(@StringRes int message) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {
    }

    /**
     * Holds the bound times and current mode. run redraws the title and reposts itself every 60 s
     * on the activity handler until onPause, onDestroy or a rebind removes it.
     */
    public class StatusUpdater implements Runnable {
        public long startAt;
        public long endAt;
        public int mode;
        public boolean ended = false;

        /**
         * Starts from the plain title, which is kept when the times are invalid or the mode is not
         * one of the five handled.
         */
        public final void updateTitle() {
            String title = MobileControlActivity2.this.getString(R.string.title_mobilekey);

            // if reservation is valid
            if (this.isReservationValid()) {
                long now = System.currentTimeMillis();

                switch (mode) {
                    // @formatter:off
                    case -4:
                        // Mode -4 shows time elapsed since the end; modes -3 and -2 show time
                        // remaining until the end.
                        title = MobileControlActivity2.this.getString(R.string.title_mobilekey_return_delay, DateUtils.formatDurationBetween(this.endAt, now));
                        break;
                    case -3:
                        title = MobileControlActivity2.this.getString(R.string.title_mobilekey_ready_return, DateUtils.formatDurationBetween(now, this.endAt));
                        break;
                    case -2:
                        title = MobileControlActivity2.this.getString(R.string.title_mobilekey_driving, DateUtils.formatDurationBetween(now, this.endAt));
                        break;

                    case -1:
                        // Mode -1 shows a delayed-check title once now is past the start,
                        // otherwise the time left until the start.
                        title = now > this.startAt
                                ? MobileControlActivity2.this.getString(R.string.title_mobilekey_checkable_delayed)
                                : MobileControlActivity2.this.getString(R.string.title_mobilekey_checkable, DateUtils.formatDurationBetween(now, this.startAt));
                        break;

                    case 0:
                        // always show at least one minute until boarding
                        long boardingTime = now >= this.startAt - 60000L ? this.startAt - 60000L : now;
                        title = MobileControlActivity2.this.getString(R.string.title_mobilekey_standby, DateUtils.formatDurationBetween(boardingTime, this.startAt));
                        break;
                    // @formatter:on
                }
            }

            if (tv_status != null)
                tv_status.setText(title);
        }

        /**
         * A fresh updater has zero times and is invalid, so it shows the plain title until
         * bindReservation sets them.
         */
        public boolean isReservationValid() {
            // check valid timestamps
            return this.startAt > 0 && this.endAt > 0 && this.startAt < this.endAt;
        }

        @Override
        public void run() {
            this.updateTitle();
            // Reposts the activity's statusUpdater field, which is this same instance, so one
            // handler queue entry keeps the loop going.
            handler.postDelayed(statusUpdater, 60000L);
        }
    }
}
