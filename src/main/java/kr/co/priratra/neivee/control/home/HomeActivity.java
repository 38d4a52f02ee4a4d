/*
 * Shows the cars of the current spot for a viewed date as a paged list, lets the user re-order and
 * filter that list, and drives the reminder banner, tip overlays and bottom key bar around the
 * held reservation. Pages flow through ListController: fetchPage asks ApiClient for car schedules
 * at appDay, parseResponse wraps each Car in a HomeItem, and filterItems drops no-sale cars, keeps
 * the banner item apart, stores the page in listFilter.items and returns the sorted or filtered
 * list shown. Sort and filter changes re-use listFilter.items without a new request, and reload
 * empties it. The refreshPending and resumeRefresh flags decide when swipeRefresh.startRefresh
 * runs across the lifecycle and tip pages. initToolbar must run before the other callbacks that
 * use the controllers.
 */
package kr.co.priratra.neivee.control.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.dordavel.channel.plugin.android.ChannelIO;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import app.common.constant.DrawerMenu;
import app.common.constant.SortType;
import app.event.bus.BackEvent;
import app.event.bus.EnabledEvent;
import app.event.bus.EventBus;
import app.event.bus.ResultEvent;
import app.event.bus.StatusFlagsEvent;
import app.core.shared.base.view.LayoutListener;
import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.prefs.Prefs;
import app.base.callback.CarClickListener;
import app.base.callback.DateListener;
import app.base.callback.Dismissible;
import app.base.callback.Marker;
import app.base.list.PagedListController;
import app.base.list.Reloadable;
import app.home.HomeAdapter;
import app.home.HomeItem;
import app.home.HomeMessageHandler;
import app.home.IndexSelectionListener;
import app.home.ReservationTimeComparator;
import app.home.WeekendPriceComparator;
import app.ui2.DateUtils;
import app.bitmap.BlurHelper;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.async.ReservationStatusWatcher;
import app.async.ScreenStateNotifier;
import app.async.StringCrypto;
import app.util.common.AppUtils;
import app.util.common.CommonUtils;

import common.util.display.DensityUtils;

import java.lang.ref.WeakReference;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.recycler.SwipeRefreshController;
import kr.co.priratra.neivee.control.car.CarDetailsActivity2;
import kr.co.priratra.neivee.control.check.DepartureCheckActivity;
import kr.co.priratra.neivee.control.check.ReturnStartingActivity;
import kr.co.priratra.neivee.control.home.banner.BannerActivity;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import kr.co.priratra.neivee.control.main.SimpleMobileController2;
import kr.co.priratra.neivee.control.notice.PopupSpotNoticeActivity;
import kr.co.priratra.neivee.control.reservation.DateSelectActivity;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.control.reservation.ReservedTimeChangerActivity;
import kr.co.priratra.neivee.control.reservation.SchedulerTopView;
import kr.co.priratra.neivee.control.reservation.history.ReservationListActivity;
import kr.co.priratra.neivee.control.start.SignInActivity2;
import kr.co.priratra.neivee.control.start.signup.creditcard.CreditCardRegisterActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.Banner;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarsOrder;
import kr.co.priratra.neivee.models.Changeable;
import kr.co.priratra.neivee.models.EssenceReminder;
import kr.co.priratra.neivee.models.Guide;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Paging;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Paged;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.wrappers.AppDay;

public class HomeActivity extends DrawerMenuActivity implements Marker, DateListener, IndexSelectionListener, ViewGroup.OnHierarchyChangeListener, Reloadable, Dismissible, ViewStateObservableSpinner.SpinnerStateCallback, SortingPopup.OnSortChangeListener, CarClickListener, SimpleMobileController2.PanelListener {

    /**
     * Static accessors give the spot name, sign-in flag and content layout to code holding only
     * the activity; the adapter's click listener uses isSignedIn and removeTipView uses
     * getContentLayout.
     */
    public static String getSpotName(HomeActivity activityHome) {
        return activityHome.currentSpotName;
    }

    public static boolean isSignedIn(HomeActivity activityHome) {
        return activityHome.loggedIn;
    }

    public static CoordinatorLayout getContentLayout(HomeActivity activityHome) {
        return activityHome.cdl_content;
    }

    @NonNull
    @Override
    public String getScreenName() {
        return getString(R.string.fb_sc_home);
    }

    /**
     * Registers the drawer item listener, the hierarchy listener that makes onChildViewAdded fire
     * for tip pages added to cdl_content, and the reserve-now toggle.
     */
    @Override
    public void onSetupComplete() {
        mNavigationView.setNavigationItemSelectedListener(this);

        if (cdl_content != null) cdl_content.setOnHierarchyChangeListener(this);

        ctv_reserve_now.setOnClickListener(view -> {
            // Turning the filter off shows the stored list in the current order. Turning it on also
            // passes that list through AppUtils.reservableAt with the viewed calendar. Both need
            // listFilter.items, which filterItems fills.
            if (ctv_reserve_now.isChecked()) {
                ctv_reserve_now.setChecked(false);
                listFilter.enabled = false;

                if (listFilter.items != null) {
                    recyclerController.replaceItems(applyOrder(listFilter.items));
                }
            } else {
                ctv_reserve_now.setChecked(true);
                listFilter.enabled = true;

                if (listFilter.items != null) {
                    recyclerController.replaceItems(AppUtils.reservableAt(HomeActivity.this, appDay.getCalendar(), applyOrder(listFilter.items)));
                }

                // Switching the filter on shows v_now_info for about two seconds. Any pending hide
                // is cancelled and queued messages and values are dropped. Then true is queued and
                // run at once, and false is queued for a run scheduled 2000 ms later.
                if (scheduledRefresh != null) {
                    scheduledRefresh.cancel(true);
                }

                if (nowInfoUpdater != null) {
                    if (nowInfoUpdater.handler != null) {
                        nowInfoUpdater.handler.removeCallbacksAndMessages(null);
                    }
                    nowInfoUpdater.visibilityQueue.clear();
                }

                nowInfoUpdater.enqueueVisibility(true, false);

                executor.execute(nowInfoUpdater);

                // The queue holds one value, so this offer waits up to 10 ms for the executor to
                // take the true. If true is still there, offer gives up, false is not queued, and
                // the run at 2000 ms posts nothing.
                nowInfoUpdater.enqueueVisibility(false, true);

                scheduledRefresh = executor.schedule(nowInfoUpdater, 2000, TimeUnit.MILLISECONDS);

                logAnalyticsEvent("filter_available_new", null);
            }
        });
    }

    @Override
    public void onDataRefreshed() {
        // Makes the next onResume start a refresh and skip its time check.
        super.onDataRefreshed();

        resumeRefresh = true;
    }

    @Override
    public DrawerMenu getCurrentTab() {
        return DrawerMenu.HOME;
    }

    /**
     * Opens the registration step the reminder still asks for: group verification first, then
     * license, then credit card. With no reminder yet, a fresh EssenceReminder decides. The
     * license step shows the age alert instead whenever underAge, which applyUser fills from
     * AppUtils.isOfLicenseAge, is false.
     */
    public void addRemainedProfiles() {
        // Undoes the loading state that signupReceiver switched on.
        setRemindLoading(false);

        if (reminder == null) reminder = new EssenceReminder();

        Class cls;

        if (reminder.isNoVerifyingGroup()) {
            cls = GroupRegistrationActivity.class;
        } else if (!reminder.isLicenseRegistered()) {
            cls = LicenseRegisterActivity.class;
        } else {
            cls = CreditCardRegisterActivity.class;
        }

        if (cls.equals(LicenseRegisterActivity.class) && !underAge) {
            showAlertDialog(getString(R.string.alert_invalid_age_or_issued_date, getResources().getInteger(R.integer.license_min_age)));
            return;
        }

        Intent intent = new Intent(getApplicationContext(), cls);
        // The chosen registration screen gets the current spot id.
        intent.putExtra("spot_id", currentSpotId);

        AppHelper.startWithTransition(this, intent, null);
    }

    @Override
    public void onReservationLoaded() {
        super.onReservationLoaded();

        // A coming reservation tip defers the refresh: refreshPending makes onChildViewAdded start
        // it 100 ms after the HomeSecondTipPage is attached. Otherwise the list refreshes now.
        if (showTipIfNeeded()) {
            refreshPending = true;
        } else {
            if (swipeRefresh != null) swipeRefresh.startRefresh();
        }
    }

    /**
     * Orders a copy by ReservationTimeComparator at the viewed time, then moves every car that
     * isReservedSoonAt the real current time to the end, keeping their sorted order, and puts the
     * banner back. E.g. sorted [A, B, C, D] with B and D reserved soon gives [A, C, B, D].
     */
    public final List<HomeItem> sortByTime(@NonNull List<HomeItem> items) {
        List<HomeItem> origin = new ArrayList<>(items);
        // The banner is lifted out before sorting, so the comparators only see car items.
        int index = indexOfPinned(origin);
        HomeItem pinned = null;

        if (index != -1) {
            pinned = origin.get(index);
            origin.remove(index);
        }

        Collections.sort(origin, new ReservationTimeComparator(this, appDay.getCalendar()));
        List<HomeItem> group = new ArrayList<>();
        // Calendar.getInstance() is the device's current time, not the viewed date, so the
        // reserved-soon test follows the clock.
        Calendar calendar = Calendar.getInstance();

        // Walking backwards keeps indices valid while removing. Inserting at 0 keeps the group in
        // sorted order.
        for (int i = origin.size() - 1; i >= 0; i--) {
            if (origin.get(i).car.isReservedSoonAt(calendar.getTimeInMillis())) {
                group.add(0, origin.get(i));
                origin.remove(i);
            }
        }

        origin.addAll(group);

        if (pinned != null) insertPinned(origin, pinned);

        return origin;
    }

    /**
     * Orders a copy by WeekendPriceComparator, passing true when the viewed date is a weekend or
     * holiday. The banner is lifted out first and put back by insertPinned. The input list is left
     * as it was.
     */
    public final List<HomeItem> sortByPrice(@NonNull List<HomeItem> items) {
        List<HomeItem> origin = new ArrayList<>(items);
        int index = indexOfPinned(origin);
        HomeItem pinned = null;

        if (index != -1) {
            pinned = origin.get(index);
            origin.remove(index);
        }

        Collections.sort(origin, new WeekendPriceComparator(DateUtils.isWeekend(appDay.day.getDate()) || DateUtils.isHolidayDate(appDay.day.getDate())));

        if (pinned != null) insertPinned(origin, pinned);

        return origin;
    }

    // re-sorts the given items by the currently selected order
    public final List<HomeItem> applyOrder(@NonNull List<HomeItem> items) {
        // Ordinal 1 sorts by price and 2 by time, the same split onSortChanged uses. Any other
        // order returns the very list passed in, not a copy.
        int ordinal = listFilter.filter.ordinal();

        if (ordinal == 1) {
            return sortByPrice(items);
        } else if (ordinal == 2) {
            return sortByTime(items);
        }

        return items;
    }

    /* observing events */
    @Override
    public void observeData() {
        super.observeData();

        // A checked ResultEvent closes this screen. Each subscription here ends when the activity
        // is destroyed.
        addDisposable(EventBus.instance.ofType(ResultEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(result -> {
                    if (result.checked) {
                        finish();
                    }
                }));

        // A BackEvent, which onTimeSelected posts, drops every pending HomeMessageHandler message
        // and sends message 43 with the current spot id, so only the latest spot change is
        // handled.
        addDisposable(EventBus.instance.ofType(BackEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(backEvent -> {
                    messageHandler.removeCallbacksAndMessages(null);

                    Message message = new Message();

                    Bundle bundle = new Bundle();
                    bundle.putLong("spot_id", currentSpotId);
                    message.what = 43;
                    message.setData(bundle);

                    messageHandler.sendMessage(message);
                }));

        // An enabled EnabledEvent reloads the user with the stored userId.
        addDisposable(EventBus.instance.ofType(EnabledEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(enabledEvent -> {
                    if (enabledEvent != null && enabledEvent.enabled) {
                        loadUser(userId);
                    }
                }));

        // tipStore is created here, and its subject feeds backPressBlocked. showTipIfNeeded
        // returns false until it exists, because every tip page gets it as helper.
        tipStore = new ScreenStateNotifier();

        addDisposable(tipStore.subject.value
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(backPressBlocked -> this.backPressBlocked = backPressBlocked));
    }

    /**
     * Lifts the chat button above the mobile key bar while the bar is shown (bar height plus 7 dp)
     * and returns it to channelio_bottom_margin when the bar is hidden. initToolbar wires this to
     * the bar's animation callbacks.
     */
    public void updateChannelButtonMargin(boolean mobileKeyVisible) {
        Resources resources = getResources();
        int offset;

        if (mobileKeyVisible) {
            offset = resources.getDimensionPixelOffset(R.dimen.brief_mobilekey_height) + (int) DensityUtils.dpToPx(this, 7f);
        } else {
            offset = resources.getDimensionPixelOffset(R.dimen.channelio_bottom_margin);
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btn_channelIo.getLayoutParams();
        params.bottomMargin = offset;

        btn_channelIo.setLayoutParams(params);
    }

    /**
     * Does nothing without a reservation. Otherwise asks the server for the reservation's change
     * limits behind a progress dialog that closes when the request ends, whether it succeeds or
     * fails.
     */
    public void checkExtension() {
        if (hasReservation()) {
            showProgressDialog(getString(R.string.msg_checking_extension), false);

            Observable<Changeable> observable = ApiClient.getInstance().getReservationChangeable(getReservation().id);
            if (observable == null) throw new IllegalArgumentException();

            // Subscribed on the io scheduler, passed through CommonUtils.onMainThreadRetried with
            // 1L, and disposed when the activity is destroyed.
            addDisposable(CommonUtils.onMainThreadRetried(observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .doOnTerminate(this::dismissProgressDialog)
                    .subscribe(changeable -> {
                                Changeable empty = new Changeable();
                                Reservation reservation = getReservation();
                                boolean available = false;

                                // Extension is possible only for a complete reservation with
                                // limits set. It also needs the start limit, rounded to ten
                                // minutes, to come before start_at, or the end limit, rounded down
                                // to ten minutes, to come after end_at. E.g. end_at 12:00 and
                                // end_limit 12:37 give 12:30, which allows it; end_limit 12:07
                                // gives 12:00, which does not.
                                if (changeable != null && !changeable.isLimitUnset() && !reservation.isIncomplete()) {
                                    empty.start_limit = DateUtils.roundToTenMinutes(changeable.start_limit);
                                    empty.end_limit = DateUtils.roundDownToTenMinutes(changeable.end_limit);

                                    if (empty.start_limit < reservation.start_at || empty.end_limit > reservation.end_at) {
                                        available = true;
                                    }
                                }

                                if (available) {
                                    Intent intent = new Intent(getApplicationContext(), ReservedTimeChangerActivity.class);
                                    // The time changer gets the rounded limits as a JSON
                                    // Changeable, plus the reservation's id, spot and current
                                    // start and end.
                                    intent.putExtra(Changeable.class.getName(), Model.toJson2(empty, Changeable.class));
                                    intent.putExtra("reservation_id", reservation.id);
                                    intent.putExtra("spot_id", reservation.spot_id);
                                    intent.putExtra("start_at", reservation.start_at);
                                    intent.putExtra("end_at", reservation.end_at);

                                    startActivity(intent);
                                } else {
                                    showAlertDialog(getString(R.string.alert_nomore_extension));
                                }
                            },
                            new ApiErrorHandler(this) {
                                @Override
                                public void handleError(boolean networkError, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                                    // Only network errors show an alert. Error code 500100 has its
                                    // own message, and any other error gets the generic
                                    // check-failure text.
                                    if (networkError) {
                                        if (error != null && error.code == 500100) {
                                            HomeActivity.this.showAlertDialog(HomeActivity.this.getString(R.string.alert_failed_extension_delayed));
                                        } else {
                                            HomeActivity.this.showAlertDialog(HomeActivity.this.getString(R.string.alert_failed_check_extension));
                                        }
                                    }
                                }
                            }));
        }
    }

    /**
     * REQUEST_CALENDAR is the request code for DateSelectActivity that onActivityResult checks.
     * STATE_DATE keys appDay in saved state.
     */
    public static final int REQUEST_CALENDAR = 11;
    public static final String STATE_DATE = "state_date";

    /**
     * Layout manager returned by createLayoutManager. Its override only calls through to
     * GridLayoutManager.
     */
    public class HomeGridLayoutManager extends GridLayoutManager {
        public HomeGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. On the signup action it puts the
     * reminder into its loading state.
     */
    public BroadcastReceiver signupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(getString(R.string.intent_action_signup_instantiated))) {
                setRemindLoading(true);
            }
        }
    };

    public final void setRemindLoading(boolean loading) {
        findViewById(R.id.remind_progressbar).setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.action_remind).setEnabled(loading);
    }

    /**
     * Looks for this package among the enabled notification listener packages. If it is absent, a
     * cancellable dialog offers to open the notification listener settings. applyUser calls this
     * only on API 19 to 22.
     */
    public final void checkNotificationListener() {
        Set<String> pkgs = NotificationManagerCompat.getEnabledListenerPackages(this);
        String pkg = getPackageName();
        boolean enabled = false;

        for (String packages : pkgs) {
            if (pkg.equals(packages)) {
                enabled = true;
                break;
            }
        }

        if (!enabled) {
            DialogInterface.OnClickListener yesListener = (dialogInterface, i) ->
                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            showAlertDialogWithButtons(getString(R.string.alert_rationale_notification_service), R.string.confirm, R.string.cancel, true, yesListener, null, null);
        }
    }

    /**
     * Shows and hides v_now_info from the executor thread. It is created in onCreate, so the
     * reserve-now click needs onCreate to have run.
     */
    public VisibilityUpdater nowInfoUpdater;
    /**
     * Single-thread scheduler for nowInfoUpdater runs. It is shut down in onDestroy.
     */
    public ScheduledExecutorService executor;
    /**
     * Pending delayed run that hides v_now_info. It is cancelled when the filter is switched on
     * again and in onDestroy.
     */
    public ScheduledFuture<?> scheduledRefresh;
    public CheckedTextView ctv_reserve_now;
    public TextView v_now_info;
    public SchedulerTopView mSchedulerTopView;
    public BottomKeyController2 mBottomKeyController;
    public SwipeRefreshController swipeRefresh;
    /**
     * Watches the held reservation's time limit for the bottom key bar. setReservation replaces
     * it, and cancelTimeLimit unsubscribes it.
     */
    public ReservationStatusWatcher timeLimitWatcher;
    // list view & controller
    public ListController recyclerController;
    // flag to be used to block back key press for special case
    public boolean backPressBlocked = false;
    // tip page listener
    public ScreenStateNotifier tipStore;
    public CollapsingToolbarLayout collapsing_toolbar;
    /**
     * The day and time being viewed. fetchPage, the comparators and the reservable filter all read
     * it, and it is saved under STATE_DATE.
     */
    public AppDay appDay;
    public ImageButton btn_channelIo;
    // data refresh from server pending flag
    public boolean refreshPending = false;
    // pending flag for data refresh
    public boolean resumeRefresh = false;
    // true if minimum age condition is up
    public boolean underAge = false;
    /**
     * Receives message 43 from the BackEvent subscription. Its queue is emptied there and in
     * onDestroy.
     */
    public final HomeMessageHandler messageHandler = new HomeMessageHandler(this);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The viewed date comes from saved state if there is one, else from now. syncDateToNow
        // then moves today or a past day to the current time rounded to ten minutes, all before
        // super.onCreate runs.
        if (savedInstanceState == null) {
            appDay = AppDay.of(Calendar.getInstance());
        } else {
            appDay = savedInstanceState.getParcelable(STATE_DATE);
        }

        syncDateToNow();

        super.onCreate(savedInstanceState);

        refreshPending = false;
        showTipIfNeeded();

        registerReceiver(signupReceiver, new IntentFilter(getString(R.string.intent_action_signup_instantiated)));

        // The updater's handler runs on the main looper, so visibility changes queued from the
        // executor thread are applied to the view on the UI thread.
        nowInfoUpdater = new VisibilityUpdater(this, v_now_info);
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void setupActionBar(@NonNull ActionBar bar) {
        super.setupActionBar(bar);
        bar.setTitle(currentSpotName);
    }

    /**
     * Creates the list controller, swipe refresh and bottom key wiring that the rest of the class
     * null-checks. The saved CarsOrder picks the starting sort; anything other than low price or
     * fast start falls back to recommend.
     */
    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        CarsOrder carsOrder = AppHelper.getCarsOrder();
        SortType view;

        if (carsOrder.order == SortType.LOW_PRICE.ordinal()) {
            view = SortType.LOW_PRICE;
        } else if (carsOrder.order == SortType.FAST_START.ordinal()) {
            view = SortType.FAST_START;
        } else {
            view = SortType.RECOMMEND;
        }

        listFilter.filter = view;

        ((ProgressBar) findViewById(R.id.remind_progressbar)).getIndeterminateDrawable().setColorFilter(
                BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));

        // The chat button follows the bottom key bar as it is shown or hidden.
        mBottomKeyController.setAnimationCallback(new BottomKeyController2.AnimationCallback() {
            @Override
            public void onShown() {
                updateChannelButtonMargin(true);
            }

            @Override
            public void onHidden() {
                updateChannelButtonMargin(false);
            }
        });

        // The bar starts hidden until setReservation shows it for a complete reservation.
        mBottomKeyController.hideInstantly();
        // The date header opens DateSelectActivity with the viewed day; the chosen day returns
        // through onActivityResult under REQUEST_CALENDAR.
        mSchedulerTopView.setOnListener(v -> {
            Intent intent = new Intent(getApplicationContext(), DateSelectActivity.class);
            intent.putExtra(CalendarDay.class.getName(), appDay.day);
            AppHelper.startWithTransition(this, intent, REQUEST_CALENDAR, null);
        });

        mSchedulerTopView.setOnDateSelectListener(this);

        // setup view with pagination
        swipeRefresh = new SwipeRefreshController(this);
        swipeRefresh.attachAppBar();
        recyclerController = new ListController(this) {
            @Override
            public Observable<Paged<Car>> fetchPage(Paging paging) {
                return ApiClient.getInstance().getSpotCarSchedules(HomeActivity.this.currentSpotId,
                        DateUtils.formatIsoDateTime(HomeActivity.this.appDay.getCalendar().getTimeInMillis()),
                        paging.getNextPage(), 50, "display_order_in_spot");
            }

            @Override
            public void loadPage() {
                // Gives the adapter the viewed calendar before each load, so rows are drawn for
                // the same time the page is fetched for.
                if (mRecycler.getAdapter() != null) {
                    ((HomeAdapter) mRecycler.getAdapter()).calendar = HomeActivity.this.appDay.getCalendar();
                }

                super.loadPage();
            }

            @Override
            public Paged parseResponse(Object response) {
                // Wraps each Car in a HomeItem without banners. A null item list yields an empty
                // page, and paging is copied so the controller can ask for the next page.
                Paged<Car> paged = (Paged<Car>) response;
                Paged<HomeItem> wrapped = new Paged<>();
                wrapped.items = new ArrayList<>();
                wrapped.paging = new Paging();

                List<Car> original = paged.items;

                if (original != null) {
                    for (Car item : original) {
                        HomeItem caritem = new HomeItem();
                        caritem.car = item;
                        wrapped.items.add(caritem);
                    }
                }

                wrapped.paging.copyFrom(paged.paging);

                return wrapped;
            }

            @NonNull
            @Override
            public RecyclerView.Adapter createAdapter(List data) {
                final HomeAdapter adapter = new HomeAdapter(HomeActivity.this, data, R.layout.layout_home_item2);
                // Signed-out users get a sign-in prompt. For signed-in users, a ban or a car with
                // no free time shows an alert; otherwise ReservationActivity opens with the car
                // serialized to JSON.
                adapter.carClickListener = (view, position, sharedViews, noAvailable) -> {
                    if (isSignedIn(HomeActivity.this)) {
                        if (isBanned) {
                            showAlertDialog(getString(R.string.alert_blocked_user));
                        } else if (noAvailable) {
                            showAlertDialog(getString(R.string.alert_no_available_time));
                        } else if (view != null && position >= 0) {
                            Intent intent = new Intent(getApplicationContext(), ReservationActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            intent.putExtra(Car.class.getName(), Model.toJson2(view, Car.class));
                            // The start is a clone of the viewed time. If it is a minute or more
                            // from now, it becomes now rounded to ten minutes. If not, ten minutes
                            // are added when the start rounded to ten minutes equals now cut to
                            // the whole minute. E.g. start 10:20:00 and now 10:20:35 give sole
                            // 10:20:00, so the start moves to 10:30:00.
                            Calendar start = (Calendar) appDay.getCalendar().clone();
                            Calendar current = Calendar.getInstance(Locale.getDefault());

                            if (DateUtils.isAtLeastOneMinuteApart(current, start)) {
                                start.setTimeInMillis(DateUtils.roundToTenMinutes(current.getTimeInMillis()));
                            } else {
                                // original start time
                                long s = start.getTimeInMillis();
                                // current time
                                long e = current.getTimeInMillis();

                                long ss = DateUtils.roundToTenMinutes(s);
                                // e % 3600000 % 60000 equals e % 60000, so sole is the current
                                // time with seconds and milliseconds dropped.
                                long sole = e - e % 3600000L % 60000L;

                                if (ss == sole) {
                                    start.setTimeInMillis(s + 600000L);
                                }
                            }

                            intent.putExtra(Calendar.class.getName(), start);
                            intent.putExtra("available_coupons", getCouponBadgeCount());
                            // time_added is 10800000 ms, three hours. isListView carries the
                            // adapter's current view type.
                            intent.putExtra("time_added", 10800000L);
                            intent.putExtra("isListView", adapter.useWeekendSort);

                            AppHelper.startWithTransition(HomeActivity.this, intent, sharedViews);
                        }
                    } else {
                        showAlertDialogWithButtons(getString(R.string.alert_ask_signin_before_reservation), R.string.confirm, 0,
                                true, (dialogInterface, i) -> {
                                    Intent intent = new Intent(getApplicationContext(), SignInActivity2.class);
                                    AppHelper.startWithTransition(HomeActivity.this, intent, null);
                                }, null, null);
                    }
                };

                // A banner with a URL opens in BannerActivity. Card or line banners at positions 0
                // to 4 also log an event with the spot name; other positions open the banner but
                // log nothing.
                adapter.bannerListener = (title, url, position, isCard) -> {
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(getApplicationContext(), BannerActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        AppHelper.startWithTransition(HomeActivity.this, intent, null);

                        String action = null;
                        if (isCard) {
                            switch (position) {
                                case 0:
                                    action = "card_banner_zero";
                                    break;
                                case 1:
                                    action = "card_banner_one";
                                    break;
                                case 2:
                                    action = "card_banner_two";
                                    break;
                                case 3:
                                    action = "card_banner_three";
                                    break;
                                case 4:
                                    action = "card_banner_four";
                                    break;
                            }
                        } else {
                            switch (position) {
                                case 0:
                                    action = "line_banner_zero";
                                    break;
                                case 1:
                                    action = "line_banner_one";
                                    break;
                                case 2:
                                    action = "line_banner_two";
                                    break;
                                case 3:
                                    action = "line_banner_three";
                                    break;
                                case 4:
                                    action = "line_banner_four";
                                    break;
                            }
                        }

                        if (action != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString(getString(R.string.fb_ep_spot), getSpotName(HomeActivity.this));
                            HomeActivity.this.logAnalyticsEvent(action, bundle);
                        }
                    }
                };

                // Saved view type 1 turns useWeekendSort on; onViewTypeChanged changes it later.
                adapter.useWeekendSort = AppHelper.getCarsOrder().viewtype == 1;

                return adapter;
            }

            @Override
            public boolean useGrid() {
                return false;
            }

            @Override
            public void appendItems(List results) {
                // Both the append path and the response path clear hasData and showError before
                // the base class applies the results, so an earlier error row goes away.
                HomeAdapter adapter = (HomeAdapter) mRecycler.getAdapter();

                if (adapter != null) {
                    adapter.hasData = false;
                    adapter.showError = false;
                }

                super.appendItems(results);
            }

            @Override
            public void handleResponse(Object data) {
                Paged paged = (Paged) data;
                HomeAdapter adapter = (HomeAdapter) mRecycler.getAdapter();

                if (adapter != null) {
                    adapter.hasData = false;
                    adapter.showError = false;
                }

                super.handleResponse(paged);
            }

            @Override
            public GridLayoutManager createLayoutManager(int columnCount) {
                return new HomeGridLayoutManager(context, columnCount);
            }

            @Override
            public void onRequestError(boolean hasResponse, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                // connection failures are shown as an error item in the list
                boolean connectionFailed = !hasResponse && (throwable instanceof SocketTimeoutException
                        || throwable instanceof UnknownHostException || throwable instanceof SocketException);

                if (mRecycler.getAdapter() != null) {
                    HomeAdapter adapter = (HomeAdapter) mRecycler.getAdapter();
                    adapter.hasData = false;
                    adapter.showError = connectionFailed;
                }

                super.onRequestError(hasResponse, error, throwable);
            }

            @Override
            public List filterItems(List data) {
                // Runs for each page. No-sale cars are dropped, and the rest get their reservation
                // intervals sorted by start and last_reserved_end set to the latest end. The item
                // with banners is kept apart; if there are several, the last one wins.
                List<HomeItem> originList = new ArrayList<>();
                List<HomeItem> listForSort = new ArrayList<>();
                HomeItem bannerItem = null;

                if (data == null) return null;

                Iterator<HomeItem> iterator = data.iterator();
                HomeItem homeItem;

                while (iterator.hasNext()) {
                    homeItem = iterator.next();
                    if (homeItem.banners != null) {
                        // grab banner from the list of items
                        bannerItem = homeItem;
                    } else {
                        Car car = homeItem.car;
                        if (!car.isNoSale()) {
                            List<Interval> intervals = car.reservations;

                            if (intervals != null && intervals.size() > 0) {
                                Collections.sort(intervals, intervalComparator);
                            }

                            car.last_reserved_end = maxEndAt(intervals);
                            homeItem.car = car;

                            originList.add(homeItem);
                            listForSort.add(homeItem);
                        }
                    }
                }

                // The banner goes into the stored copy at index 2, so the recommend order from
                // listFilter.items keeps it.
                if (bannerItem != null) {
                    insertPinned(originList, bannerItem);
                }

                // listFilter.items grows with every page and is emptied only by reload. Sort and
                // filter changes re-sort this stored list.
                if (listFilter.items == null) {
                    listFilter.items = new ArrayList<>();
                }

                // this is only for allowing switching between order without having to reload from server
                listFilter.items.addAll(originList);

                // Only this page is sorted here. Recommend keeps the server order.
                SortType filter = listFilter.filter;
                if (filter == SortType.LOW_PRICE) {
                    Collections.sort(listForSort, new WeekendPriceComparator(DateUtils.isWeekend(appDay.day.getDate()) || DateUtils.isHolidayDate(appDay.day.getDate())));
                } else if (filter == SortType.FAST_START) {
                    Collections.sort(listForSort, new ReservationTimeComparator(HomeActivity.this, appDay.getCalendar()));
                }

                // apply calendar filter if available.
                if (ctv_reserve_now.getVisibility() == View.VISIBLE && listFilter.enabled) {
                    return AppUtils.reservableAt(HomeActivity.this, appDay.getCalendar(), listForSort);
                }

                // If banner was available, we re-insert banner into new list.
                if (bannerItem != null) {
                    insertPinned(listForSort, bannerItem);
                }

                return listForSort;
            }
        };

        // directErrors is turned off before setUp. useData is turned on after it, and
        // onTimeSelected turns it off.
        recyclerController.directErrors = false;
        recyclerController.loader = this;
        recyclerController.setUp();
        recyclerController.useData = true;
        swipeRefresh.attachController(recyclerController);

        List<String> orders = Arrays.asList(getResources().getStringArray(R.array.home_orders));
        ArrayAdapter<String> spotAdapter = new ArrayAdapter<String>(this, R.layout.navigation_home_filter_spinner, orders) {
            @Override
            public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View dropdown = super.getDropDownView(position, convertView, parent);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (position == 0) {
                        dropdown.setBackgroundResource(R.drawable.s_bg_home_filter_spinner_top_selector);
                    } else if (position == getCount() - 1) {
                        dropdown.setBackgroundResource(R.drawable.s_bg_home_filter_spinner_bottom_selector);
                    }
                }

                return dropdown;
            }
        };
        spotAdapter.setDropDownViewResource(R.layout.navigation_home_filter_spinner_dropdown_item);
        // The reserve-now toggle starts out matching listFilter.enabled.
        ctv_reserve_now.setChecked(listFilter.enabled);
    }

    // index of the banner item, -1 if there is none
    public final int indexOfPinned(List<HomeItem> items) {
        // Returns the first item with banners, or -1 for a null list or none found.
        int index = -1;

        if (items == null) return index;

        int size = items.size();

        for (int i = 0; i < size; i++) {
            if (items.get(i).banners != null) {
                index = i;
                break;
            }
        }

        return index;
    }

    // add banner into pinned top position regardless of sort type
    public final void insertPinned(List<HomeItem> data, HomeItem banner) {
        // Puts the banner at index 2, or at the end when the list has two items or fewer. E.g.
        // five cars give car, car, banner, car, car, car; one car gives car, banner.
        if (data != null && banner != null) {
            if (data.size() <= 2) {
                data.add(banner);
            } else {
                data.add(2, banner);
            }
        }
    }

    /**
     * Shows or hides the bottom key bar and gives the recycler the matching bottom padding so the
     * last rows clear the bar. The top padding is half_margin either way.
     */
    public final void setBottomKeyPadding(boolean enabled) {
        Resources resources = getResources();
        View v = findViewById(R.id.recyclerview);

        if (enabled) {
            mBottomKeyController.show();
            v.setPadding(0, resources.getDimensionPixelOffset(R.dimen.half_margin), 0, resources.getDimensionPixelOffset(R.dimen.home_bottom_padding_wt_mobilekey));
        } else {
            mBottomKeyController.hide();
            v.setPadding(0, resources.getDimensionPixelOffset(R.dimen.half_margin), 0, resources.getDimensionPixelOffset(R.dimen.home_bottom_padding_default));
        }

        v.requestLayout();
    }

    /**
     * Flags can only be set, never cleared. The guide is read (all false if none is stored),
     * turned to JSON, encrypted to hex with StringCrypto and written to the hkey_tip preference.
     * If either step yields an empty string, nothing is saved.
     */
    public final void markGuide(boolean initialGuideCleared, boolean reservationGuideCleared) {
        Guide fetch = AppPreferences.getGuide();
        if (fetch == null) {
            fetch = new Guide(false, false, false);
        }

        if (initialGuideCleared) {
            fetch.clearedInitial = true;
        }

        if (reservationGuideCleared) {
            fetch.clearedReservation = true;
        }

        String json = Model.toJson2(fetch, Guide.class);

        if (!TextUtils.isEmpty(json)) {
            json = StringCrypto.encryptToHex(json);

            if (!TextUtils.isEmpty(json)) {
                com.f2prateek.rx.preferences2.RxSharedPreferences prefs = Prefs.get(App.appContext);
                com.f2prateek.rx.preferences2.Preference<String> editor = prefs.getString(App.appContext.getString(R.string.hkey_tip));
                editor.set(json);
            }
        }
    }

    /**
     * Tab 1 is the initial guide and tab 2 the reservation guide. Any other number, or no stored
     * guide, reads as not cleared.
     */
    public final boolean isGuideCleared(int tabNumber) {
        Guide tip = AppPreferences.getGuide();

        if (tip == null) tip = new Guide(false, false, false);

        switch (tabNumber) {
            case 1: {
                return tip.clearedInitial;
            }
            case 2: {
                return tip.clearedReservation;
            }
        }

        return false;
    }

    /**
     * Moves the viewed time to now rounded to ten minutes when it falls on today or an earlier
     * day; a future day keeps its time. Years are compared first, so 31 December of last year
     * counts as past even though its day of year is larger.
     */
    public final void syncDateToNow() {
        Calendar current = Calendar.getInstance(Locale.getDefault());
        Calendar look = appDay.getCalendar();

        // same day, or a day in the past
        if (DateUtils.isSameDay(look, current) || (look != null && current != null
                && (look.get(Calendar.YEAR) == current.get(Calendar.YEAR)
                ? look.get(Calendar.DAY_OF_YEAR) < current.get(Calendar.DAY_OF_YEAR)
                : look.get(Calendar.YEAR) < current.get(Calendar.YEAR)))) {
            look.setTimeInMillis(DateUtils.roundToTenMinutes(current.getTimeInMillis()));
        }
    }

    /**
     * Ascending by start_at. Equal starts compare as 0, and Collections.sort is stable, so their
     * order stays.
     */
    public final Comparator<Interval> intervalComparator = (intervalA, intervalB) -> {
        long startA = intervalA.start_at;
        long startB = intervalB.start_at;

        if (startA < startB) {
            return -1;
        } else if (startA == startB) {
            return 0;
        }

        return 1;
    };

    /**
     * Returns the largest end_at, or 0 for a null or empty list. If every end is at or before 0,
     * the result is also 0.
     */
    public final long maxEndAt(List<Interval> intervals) {
        long latest = 0;

        if (intervals != null && intervals.size() >= 1) {
            for (Interval interval : intervals) {
                long end = interval.end_at;
                if (end >= latest) latest = end;
            }
        }

        return latest;
    }

    @Override
    public void saveUser(User user) {
        super.saveUser(user);

        // Remind screen management
        if (loggedIn) {
            if (reminder == null) reminder = new EssenceReminder();

            boolean license = user.hasLicense();
            boolean card = user.isCreditCardRegistered();
            boolean validated = user.hasNoVerifiedSpot();

            reminder.setCardRegistered(card);
            reminder.setNoVerifyingGroup(validated);
            reminder.setLicenseRegistered(license);

            String name = user.name;

            if (validated) {
                showRemind(name, R.string.desc_remind_verify_spot, true);
            } else if (!license) {
                if (!card) {
                    showRemind(name, R.string.desc_remind_both, true);
                } else {
                    showRemind(name, R.string.desc_remind_license, true);
                }
            } else if (!card) {
                showRemind(name, R.string.desc_remind_creditcard, true);
            } else {
                showRemind(null, 0, false);
            }
        } else {
            // If user did not signed in, we should reset reminder.
            if (reminder != null) reminder.reset();

            showRemind(null, 0, false);
        }
    }

    /**
     * Only one StatusFlagsEvent subscription exists at a time: showRemind disposes this one before
     * hiding the reminder or creating a new subscription.
     */
    public Disposable remindSubscription;

    public final void showRemind(String name, final int subtitleResId, boolean display) {
        final View remind = findViewById(R.id.remind_frame);

        if (!display) {
            removeDisposable(remindSubscription);

            if (remind.getVisibility() == View.VISIBLE) {
                remind.setVisibility(View.GONE);

                // Hiding restores the scroll, exit-until-collapsed, enter-always and snap flags,
                // so the toolbar collapses with the list again.
                if (collapsing_toolbar != null) {
                    ((AppBarLayout.LayoutParams) collapsing_toolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
                }
            }
        } else {
            removeDisposable(remindSubscription);

            // While the reminder shows, scroll flags are cleared so the toolbar holding it stays
            // in place.
            if (collapsing_toolbar != null) {
                ((AppBarLayout.LayoutParams) collapsing_toolbar.getLayoutParams()).setScrollFlags(0);
            }

            remind.setVisibility(View.VISIBLE);

            ((TextView) remind.findViewById(R.id.remind_title)).setText(getString(R.string.desc_remind_title, name));
            ((TextView) remind.findViewById(R.id.remind_sub)).setText(getString(subtitleResId));

            // After layout, when the frame's size is known, a bitmap of that size is filled with
            // black_opacity_70, blurred with radius 25 and set as the background.
            remind.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(remind) {
                @Override
                public void onLayout(View view) {
                    Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    bmp.eraseColor(ResourcesCompat.getColor(getResources(), R.color.black_opacity_70, HomeActivity.this.getTheme()));
                    BlurHelper blurHelper = new BlurHelper();
                    bmp = blurHelper.blur(HomeActivity.this, bmp, 25f, 1, false);
                    ViewCompat.setBackground(view, new BitmapDrawable(getResources(), bmp));
                }
            });

            // StatusFlagsEvent updates the subtitle: enabled shows the text for both missing,
            // otherwise visible shows the card text, and neither leaves it as it is.
            remindSubscription = EventBus.instance.ofType(StatusFlagsEvent.class)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(statusFlagsEvent -> {
                                if (statusFlagsEvent.enabled) {
                                    setRemindSub(R.string.desc_remind_both);
                                } else if (statusFlagsEvent.visible) {
                                    setRemindSub(R.string.desc_remind_creditcard);
                                }
                            }
                    );
            addDisposable(remindSubscription);
        }
    }

    public final void setRemindSub(int subtitleResId) {
        View remind = findViewById(R.id.remind_frame);
        // The subtitle changes only while the reminder is visible.
        if (remind.getVisibility() == View.VISIBLE) {
            ((TextView) remind.findViewById(R.id.remind_sub)).setText(getString(subtitleResId));
        }
    }

    public final void cancelTimeLimit() {
        if (timeLimitWatcher != null) timeLimitWatcher.unsubscribe();
    }

    public EssenceReminder reminder;

    @Override
    public void setReservation(Reservation item) {
        super.setReservation(item);

        if (item != null && !item.isIncomplete()) {
            cancelTimeLimit();

            if (mBottomKeyController != null) {
                mBottomKeyController.setConditions(item.start_at, item.end_at, item.assignment.trip_id);
            }

            setBottomKeyPadding(true);

            final int returnType = item.return_type;

            timeLimitWatcher = new ReservationStatusWatcher(this, item.id);
            timeLimitWatcher.subscribe(timeLimit -> {
                if (mBottomKeyController != null) {
                    mBottomKeyController.updateStatus(timeLimit, returnType);
                }
            }, null);

            mBottomKeyController.scheduleTickerUpdate();
        } else {
            setBottomKeyPadding(false);
            cancelTimeLimit();
        }
    }

    /**
     * Opens PopupSpotNoticeActivity from the message bundle's url, version, id and name; version
     * and id default to 0 when missing. Single-top with reorder-to-front brings an open notice
     * forward.
     */
    public void showSpotNotice(Message msg) {
        Bundle bundle = msg.getData();
        String url = bundle.getString("url");
        int version = bundle.getInt("version", 0);
        long spot_id = bundle.getLong("id", 0);
        String spot_name = bundle.getString("name");

        Intent intent = new Intent(getApplicationContext(), PopupSpotNoticeActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        intent.putExtra("spot_id", spot_id);
        intent.putExtra("spot_name", spot_name);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppHelper.startWithTransition(this, intent, null);
    }

    @Override
    public void onTimeSelected(long spotId, String spotName) {
        // After the base class switches spot, the title shows the new name and useData is turned
        // off. The list refreshes when the spot id is positive, and a BackEvent is posted, which
        // observeData turns into message 43 with the spot id.
        super.onTimeSelected(spotId, spotName);

        if (getSupportActionBar() != null) getSupportActionBar().setTitle(spotName);

        if (recyclerController != null) recyclerController.useData = false;

        if (this.currentSpotId > 0) swipeRefresh.startRefresh();

        EventBus eventBus = EventBus.instance;
        BackEvent backEvent = new BackEvent();
        eventBus.subject.onNext(backEvent);
    }

    /**
     * 입력된 날짜로 데이터를 불러옵니다.
     *
     * @param calendar 새롭게 선택된 날짜
     */
    @Override
    public void onDateSelected(Calendar calendar) {
        // Reserve-now is shown only for today. The list reloads only when the day differs from the
        // viewed one and swipeRefresh exists; then both the day and the full calendar are
        // replaced. Picking the same day again changes nothing else.
        AppDay newDay = AppDay.of(calendar);
        CalendarDay day = null;

        if (newDay != null) day = newDay.day;

        if (day != null) {
            updateReserveVisibility(day);

            if (!day.equals(appDay.day)) {
                if (swipeRefresh != null) {
                    appDay.day = day;
                    appDay.calendar = calendar;

                    swipeRefresh.startRefresh();
                }
            }
        }
    }

    public final void updateReserveVisibility(CalendarDay requested) {
        CalendarDay today = CalendarDay.today();

        if (ctv_reserve_now != null) {
            // The toggle appears only when the requested day is today.
            if (today.equals(requested)) {
                ctv_reserve_now.setVisibility(View.VISIBLE);
            } else {
                ctv_reserve_now.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for REQUEST_CALENDAR carrying a day is used. The day's time is rounded
        // down to ten minutes, and any day but today is then moved to its 00:00, so a later day's
        // list starts at midnight.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CALENDAR && data != null) {
            CalendarDay day = data.getParcelableExtra(CalendarDay.class.getName());

            if (day != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(DateUtils.roundDownToTenMinutes(day.getDate()));

                // A day other than today starts at its 00:00. Today keeps the time
                // rounded down to ten minutes.
                if (!DateUtils.isSameDay(calendar, Calendar.getInstance(Locale.getDefault()))) {
                    calendar.setTimeInMillis(DateUtils.startOfDay(calendar));
                }

                // Keeps the date header's day strip in line with the chosen day.
                if (mSchedulerTopView != null) mSchedulerTopView.resetDays(day);

                updateReserveVisibility(day);

                if (!day.equals(appDay.day)) {
                    if (swipeRefresh != null) {
                        appDay.day = day;
                        appDay.calendar = calendar;

                        swipeRefresh.startRefresh();
                    }
                }
            }
        }
    }

    // create option menu
    @Override
    public void inflateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
    }

    public SortingPopup sortingPopup;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // The popup is created once and reused. x is 24 dp plus the action bar height minus 64 dp,
        // and y is the status bar plus the action bar height minus 12 dp, both measured from the
        // top-end corner. Before Lollipop, y gets 12 dp and x 8 dp more.
        menu.findItem(R.id.menu_sort).getActionView().setOnClickListener(view -> {
            if (null == sortingPopup) {
                sortingPopup = new SortingPopup(view.getContext());
            }

            float start = AppUtils.actionBarHeight(HomeActivity.this);
            int x = (int) (DensityUtils.dpToPx(HomeActivity.this, 24f) + start - DensityUtils.dpToPx(HomeActivity.this, 64f));
            int top = AppUtils.actionBarHeight(HomeActivity.this);
            int y = AppUtils.statusBarHeight() + top - (int) DensityUtils.dpToPx(HomeActivity.this, 12f);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                y += (int) DensityUtils.dpToPx(HomeActivity.this, 12f);
                x += (int) DensityUtils.dpToPx(HomeActivity.this, 8f);
            }

            sortingPopup.showAtLocation(view, Gravity.TOP | Gravity.END, x, y);

            // Dimming is set after showAtLocation, when the popup's root view carries
            // WindowManager layout params. The flag and a 0.3 dim amount take effect by updating
            // that window's layout.
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) sortingPopup.getContentView().getRootView().getLayoutParams();

            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            layoutParams.dimAmount = 0.3f;

            if (windowManager != null) {
                windowManager.updateViewLayout(sortingPopup.getContentView().getRootView(), layoutParams);
            }
        });

        return true;
    }

    @Override
    public void onDestroy() {
        // The now-info timing is stopped first: the pending run is cancelled, queued messages and
        // values are dropped, and the executor is shut down, so no later visibility change reaches
        // the view. The receiver from onCreate is unregistered before super.onDestroy.
        if (scheduledRefresh != null) {
            scheduledRefresh.cancel(true);
        }

        if (nowInfoUpdater != null) {
            if (nowInfoUpdater.handler != null) {
                nowInfoUpdater.handler.removeCallbacksAndMessages(null);
            }

            nowInfoUpdater.visibilityQueue.clear();
        }

        if (executor != null) {
            executor.shutdownNow();
        }

        if (swipeRefresh != null) swipeRefresh.detachAppBar();

        if (recyclerController != null) recyclerController.release();

        cancelTimeLimit();
        messageHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(signupReceiver);

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so onResume reads its data and flags.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The ticker started here is stopped in onPause.
        if (mBottomKeyController != null) mBottomKeyController.startTicker();

        Intent intent;
        if (getIntent() != null) {
            intent = getIntent();

            // With a reservation held, a link whose last path segment is a number other than the
            // reservation's id shows a toast. A segment that does not parse leaves -1, so no toast
            // appears.
            if (intent.getData() != null && hasReservation()) {
                Uri uri = intent.getData();

                long order_id = -1;

                try {
                    if (uri.getLastPathSegment() != null) {
                        order_id = Long.parseLong(uri.getLastPathSegment());
                    }
                } catch (Exception ignored) {
                }

                if (getReservation().id != order_id && order_id > 0) {
                    showToast(getText(R.string.alert_invalid_reference_booking));
                }
            } else if (intent.getBooleanExtra("check_current_reservation", false)) {
                // Reloads the current reservation one second later.
                new Handler().postDelayed(() -> loadReservation(true), 1000);
            } else if (intent.getBooleanExtra("forward_reserv_list", false)) {
                // Switches the drawer to history and opens the reservation list with the spot,
                // badge count and forward flag.
                setPresenter(DrawerMenu.HISTORY);

                Intent listIntent = new Intent(this, ReservationListActivity.class);
                listIntent.putExtra("current_spot_id", currentSpotId);
                listIntent.putExtra("current_spot_name", currentSpotName);
                listIntent.putExtra("badge_count", getBadgeCount());
                listIntent.putExtra("forward_reserv_list", true);

                setPendingIntent(listIntent);
                launchPendingIntent();
            }

            // The data and both flags are removed and the intent stored back, so each request runs
            // once and not again on the next resume.
            intent.setData(null);
            intent.removeExtra("check_current_reservation");
            intent.removeExtra("forward_reserv_list");
            setIntent(intent);
        }

        // A refresh requested by onDataRefreshed comes first and returns early, skipping the time
        // check below.
        if (resumeRefresh) {
            resumeRefresh = false;

            if (swipeRefresh != null) {
                swipeRefresh.startRefresh();
                return;
            }
        }

        Calendar current = Calendar.getInstance(Locale.getDefault());
        Calendar stored = appDay.getCalendar();
        boolean refresh = false;

        // When the stored time is a minute or more from now, it moves to now rounded to ten
        // minutes and the list reloads for that time.
        if (DateUtils.isAtLeastOneMinuteApart(current, stored)) {
            stored.setTimeInMillis(DateUtils.roundToTenMinutes(current.getTimeInMillis()));
            refresh = true;
        }

        if (refresh) {
            if (swipeRefresh != null) {
                swipeRefresh.startRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The tipStore subscription in observeData sets this flag.
        if (backPressBlocked) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(STATE_DATE, appDay);
    }

    public void checkDeparture() {
        // Asks the server for the reservation's key behind a progress dialog; completion opens
        // DepartureCheckActivity. The subscription ends at STOP rather than DESTROY, so leaving
        // the screen drops the result.
        showProgressDialog(getString(R.string.msg_checking_status_before_departure), false);

        io.reactivex.Completable checking = ApiClient.getInstance().getReservationKey(getReservation().id);

        if (checking == null) {
            throw new IllegalArgumentException("No completable object.");
        }

        addDisposable(checking.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.STOP)).doOnTerminate(this::dismissProgressDialog)
                .subscribe(() -> startActivity(new Intent(getApplicationContext(), DepartureCheckActivity.class)),
                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean networkError, kr.co.priratra.neivee.models.response.Error error, Throwable throwable) {
                                // Only network errors show an alert.
                                if (networkError) HomeActivity.this.showAlertDialog(HomeActivity.this.getString(R.string.alert_failed_announce_check_start));
                            }
                        }));
    }

    /**
     * 반납절차 수행 의도를 재확인하고, 반납절차 액티비티를 호출합니다.
     */
    public void askReturnCar() {
        // Asks for confirmation before opening ReturnStartingActivity.
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> startActivity(new Intent(getApplicationContext(), ReturnStartingActivity.class));

        showAlertDialogWithButtons(getString(R.string.alert_ask_return_car), android.R.string.ok, android.R.string.cancel,
                true, listener, null, null);
    }

    public void trackEvent(@NonNull String name, Bundle params) {
        logAnalyticsEvent(name, params);
    }

    @Override
    public void applyUser(User user) {
        // A signed-out user with a spot gets a reload. For a signed-in user, underAge takes
        // AppUtils.isOfLicenseAge on the birthday, which addRemainedProfiles checks. On API 19 to
        // 22 the notification listener check runs a second later.
        super.applyUser(user);

        if (user == null || user.isLoggedOut()) {
            if (currentSpotId > 0) {
                swipeRefresh.startRefresh();
            }
        }

        // check minimum age condition
        if (user != null && !user.isLoggedOut()) {
            underAge = AppUtils.isOfLicenseAge(this, user.birthday);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    new Handler().postDelayed(this::checkNotificationListener, 1000);
                }
            }
        }
    }

    public final void removeTipView(@NonNull View view) {
        // Emits true to tipStore, fades the page out over 200 ms, and removes it from cdl_content
        // when the fade ends.
        tipStore.emitState(true);

        ViewCompat.animate(view).setDuration(200).alpha(0f).setListener(new ViewPropertyAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(View view) {
                if (getContentLayout(HomeActivity.this) != null) {
                    cdl_content.removeView(view);
                }
            }
        }).start();
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Fires for views added to cdl_content. When the reservation tip page arrives and
        // refreshPending is set, the flag is cleared and the list refreshes 100 ms later.
        if (parent instanceof CoordinatorLayout) {
            if (child instanceof HomeSecondTipPage) {
                if (refreshPending) {
                    refreshPending = false;

                    new Handler().postDelayed(() -> {
                        if (swipeRefresh != null) swipeRefresh.startRefresh();
                    }, 100);
                }
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    @Override
    public boolean isScreenTracked() {
        return true;
    }

    @Override
    public void onIndexSelected(int selected) {
        // Case 1 removes the top child if it is the first tip, since that page is appended at the
        // end. Case 2 looks at child 2, where showTipIfNeeded puts the reservation tip. Either way
        // the guide is marked cleared, even when the page is not found.
        switch (selected) {
            case 1: // initial pager
                if (cdl_content != null) {
                    View view = cdl_content.getChildAt(cdl_content.getChildCount() - 1);
                    if (view instanceof HomeFirstTipPage) {
                        removeTipView(view);
                    }

                    markGuide(true, false);
                }

                break;
            case 2: // reservation related pager
                if (cdl_content != null) {
                    View view = cdl_content.getChildAt(2);
                    if (view instanceof HomeSecondTipPage) {
                        removeTipView(view);
                    }

                    markGuide(false, true);
                }

                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mBottomKeyController != null) {
            mBottomKeyController.stopTicker();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_home2;
    }

    @Override
    public void onViewTypeChanged(boolean sharing) {
        // Switches the adapter's layout through useWeekendSort, redraws it and logs list or card.
        // For signed-in users the mode is also saved on the server, and failures are only printed.
        if (recyclerController != null && recyclerController.mRecycler != null) {
            if (recyclerController.mRecycler.getAdapter() != null) {
                HomeAdapter adapter = (HomeAdapter) recyclerController.mRecycler.getAdapter();

                adapter.useWeekendSort = sharing;
                adapter.notifyDataSetChanged();

                logAnalyticsEvent(sharing ? "view_list" : "view_card", null);

                if (loggedIn) {
                    final String state = sharing ? "list" : "card";
                    io.reactivex.Completable working = ApiClient.getInstance().updateScreenMode(userId, state);

                    if (working == null) {
                        throw new IllegalArgumentException("No completable object.");
                    }

                    addDisposable(working.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(() -> {
                    }, Throwable::printStackTrace));
                }
            }
        }
    }

    @Override
    public void onSortChanged(SortType sortType) {
        // Re-sorts the stored pages with no reload. Recommend uses listFilter.items as stored, in
        // server order with each page's banner. With no stored pages nothing is replaced, but the
        // event is still logged. The reserve-now filter is applied last when the toggle is shown
        // and on.
        listFilter.filter = sortType;
        boolean empty = listFilter.items == null;

        int ordinal = sortType.ordinal();
        List<HomeItem> sorted;
        String event;

        if (ordinal == 1) {
            sorted = empty ? null : sortByPrice(listFilter.items);
            event = "order_price_new";
        } else if (ordinal == 2) {
            sorted = empty ? null : sortByTime(listFilter.items);
            event = "order_time_new";
        } else {
            sorted = listFilter.items;
            event = "order_recommend_new";
        }

        if (sorted != null) {
            recyclerController.replaceItems(ctv_reserve_now.getVisibility() == View.VISIBLE && listFilter.enabled
                    ? AppUtils.reservableAt(this, appDay.getCalendar(), sorted) : sorted);
        }

        logAnalyticsEvent(event, null);
    }

    @Override
    public void onSpinnerOpened(AppCompatSpinner spinner) {
        spinner.setSelected(true);
    }

    @Override
    public void onSpinnerClosed(AppCompatSpinner spinner) {
        spinner.setSelected(false);
    }

    @Override
    public void onReachEnd() {
        if (swipeRefresh != null) {
            swipeRefresh.startRefresh();
        }
    }

    /**
     * Carries visibility changes from the executor thread to v_now_info through a one-slot queue
     * and a main-looper handler. The view is held weakly, and a cleared reference skips the
     * update.
     */
    public static class VisibilityUpdater implements Runnable {

        public WeakReference<TextView> viewRef;
        public Handler handler;
        public BlockingQueue<Boolean> visibilityQueue = new LinkedBlockingQueue<>(1);

        public VisibilityUpdater(Context context, TextView textView) {
            viewRef = new WeakReference<>(textView);
            handler = new Handler(context.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.obj instanceof Boolean) {
                        Boolean visible = (Boolean) msg.obj;
                        TextView updater = viewRef.get();
                        if (updater != null) {
                            updater.setVisibility(visible ? View.VISIBLE : View.GONE);
                        }
                    }
                }
            };
        }

        /**
         * A non-blocking offer drops the value when the slot is full. A blocking offer waits at
         * most 10 ms; if the wait is interrupted, the stack trace is printed and the value
         * dropped.
         */
        public void enqueueVisibility(boolean visibility, boolean blocking) {
            if (blocking) {
                try {
                    visibilityQueue.offer(visibility, 10, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                visibilityQueue.offer(visibility);
            }
        }

        @Override
        public void run() {
            // Takes the queued value, if any, and posts it to the handler; an empty queue posts
            // nothing.
            if (visibilityQueue.peek() != null) {
                Boolean visibility = visibilityQueue.poll();
                Message message = handler.obtainMessage(0);
                message.obj = visibility;
                message.sendToTarget();
            }
        }
    }

    @Override
    public void onCarClicked(Car car, List<Pair<View, String>> pairList) {
        // Opens the car details with the car as JSON, using the given shared views for the
        // transition.
        Intent intent = new Intent(getApplicationContext(), CarDetailsActivity2.class);
        intent.putExtra(Car.class.getName(), Model.toJson2(car, Car.class));
        AppHelper.startWithTransition(this, intent, pairList);
    }

    @Override
    public void onPanelMoved(boolean opened, int y) {
        if (btn_channelIo != null) {
            // Runs on the button's queue. When open, the margin is brief_mobilekey_height2 plus 8
            // dp; otherwise y is subtracted, e.g. y = 40 px gives that height plus 8 dp minus 40
            // px.
            btn_channelIo.post(() -> {
                int px = getResources().getDimensionPixelOffset(R.dimen.brief_mobilekey_height2);
                int margin;

                if (opened) {
                    margin = px + (int) DensityUtils.dpToPx(HomeActivity.this, 8f);
                } else {
                    margin = px + (-y + (int) DensityUtils.dpToPx(HomeActivity.this, 8f));
                }

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btn_channelIo.getLayoutParams();
                params.bottomMargin = margin;

                btn_channelIo.setLayoutParams(params);
            });
        }
    }

    public void launchHelp() {
        // Opens the ChannelIO chat.
        ChannelIO.open(this);
    }

    @Override
    public void reload() {
        // Resets the viewed time with syncDateToNow and empties listFilter.items. filterItems only
        // appends, so without this the reloaded pages would be stored a second time.
        syncDateToNow();

        if (listFilter != null && listFilter.items != null) {
            listFilter.items.clear();
        }
    }

    /**
     * The home list's controller. PagedListController reaches this activity through it for the
     * spot whose banners go with the first page.
     */
    public abstract class ListController extends PagedListController {
        /**
         * Turned on after setUp in initToolbar and off in onTimeSelected.
         */
        public boolean useData;

        public ListController(Context context) {
            super(context);
        }

        public HomeActivity getHomeActivity() {
            return HomeActivity.this;
        }
    }

    public static long getSpotId(HomeActivity activityHome) {
        return activityHome.currentSpotId;
    }

    /**
     * Adds the first-run tip over the whole screen until it is closed; after that, while a
     * reservation is held, the tip for the mobile key bar at index 2, until the bar is opened. The
     * page is added on the next loop turn, so a true result (a reservation tip is coming) reaches
     * onReservationLoaded before onChildViewAdded sees the page.
     */
    public boolean showTipIfNeeded() {
        // With no layout or no tipStore yet, no tip is added and the result is false.
        if (cdl_content == null || tipStore == null) return false;
        BaseTipPage page;
        int index;
        // While the first tip is not cleared, no reservation tip is offered, and a first tip
        // already on screen is not added twice.
        if (!isGuideCleared(1)) {
            page = hasTipPage(HomeFirstTipPage.class) ? null : new HomeFirstTipPage(this);
            index = -1;
        } else if (hasReservation() && !isGuideCleared(2) && !hasTipPage(HomeSecondTipPage.class)) {
            page = new HomeSecondTipPage(this);
            index = 2;
        } else {
            page = null;
            index = -1;
        }
        if (page == null) return false;
        page.setHelper(tipStore);
        // Math.min caps index 2 at the child count. -1 stays -1, which addView treats as the end,
        // above the other children.
        cdl_content.post(() -> cdl_content.addView(page, Math.min(index, cdl_content.getChildCount()),
                new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
        return index == 2;
    }

    /**
     * Scans the direct children of cdl_content for a page of the given type.
     */
    public final boolean hasTipPage(Class<? extends BaseTipPage> type) {
        for (int i = 0; i < cdl_content.getChildCount(); i++) {
            if (type.isInstance(cdl_content.getChildAt(i))) return true;
        }
        return false;
    }
}
