/*
 * Base for the app's drawer screens. It holds the selected spot, the alarm badge count, the list
 * filter, the current reservation and the login state, and it routes drawer taps to other
 * activities. onCreate marks the current tab and starts observeData, which subscribes to event-bus
 * events and starts pollers for the stored reservation, the stored user and the app info.
 * loadUser, loadReservation and loadCouponBadge write their results into AppPreferences or into
 * badge views. applyUser updates the login fields, posts a ToggleStateEvent that reloads the
 * reservation, and rebuilds the options menu so that setupAlarm reattaches the unread-notification
 * listener. Drawer taps go through onResult, which builds one pending intent carrying the spot,
 * the badge and the filter.
 */
package kr.co.priratra.neivee.control.main;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;

import com.squareup.phrase.Phrase;
import com.dordavel.channel.plugin.android.ChannelIO;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.base.callback.TimeListener;
import app.control.BundleCallback;
import app.control.DrawerAlarmListener;
import app.reservation.ui.FlagCallback;
import app.common.constant.DrawerMenu;
import app.common.constant.SortType;
import app.event.bus.AutoLockEvent;
import app.event.bus.BackEvent;
import app.event.bus.ClickEvent;
import app.event.bus.EventBus;
import app.event.bus.ToggleStateEvent;
import app.status.NoticeItem;
import app.prefs.PreferenceStore;
import app.util.common.CommonUtils;
import kr.co.priratra.neivee.drawable.NavIconDrawable;
import app.async.ActivityPoller;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.async.StringCrypto;
import app.ui2.ConsumeTouchListener;
import app.ui2.PopupController;

import java.lang.ref.WeakReference;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.DrawerActivity;
import kr.co.priratra.neivee.control.charge.ChargesActivity;
import kr.co.priratra.neivee.control.coupon.CouponsActivity;
import kr.co.priratra.neivee.control.guidebook.GuideBookActivity;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.home.ListFilter2;
import kr.co.priratra.neivee.control.notice.PopupNoticeActivity;
import kr.co.priratra.neivee.control.notice.common.NoticeListActivity;
import kr.co.priratra.neivee.control.notice.personal.AlarmController;
import kr.co.priratra.neivee.control.notice.personal.NotificationsActivity;
import kr.co.priratra.neivee.control.profile.EditPasswordActivity;
import kr.co.priratra.neivee.control.profile.ProfileSettingsActivity;
import kr.co.priratra.neivee.control.question.FaqsActivity;
import kr.co.priratra.neivee.control.reservation.history.ReservationListActivity;
import kr.co.priratra.neivee.control.share.ShareActivity;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.Popup;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.User;

/**
 * Subclasses return their own tab from getCurrentTab. That value drives nav highlighting, the
 * presenter set in onCreate, and whether back goes home or falls through to the default behaviour.
 */
public abstract class DrawerMenuActivity extends DrawerActivity
        implements TimeListener, FlagCallback, BundleCallback {

    /**
     * The what code for popup-notice messages on handler. appInfoSubscriber removes pending
     * messages with this code before queuing a new one, and onDestroy clears them all.
     */
    public static final int MESSAGE_POPUP = 33;

    /**
     * Intent extra key for a Bundle that wraps listFilter under STATE_FILTER. goHome and onResult
     * write it and initToolbar reads it back.
     */
    public static final String ARGS_FILTER = "filter";

    /**
     * The STATE_ keys serve both as intent extras and as saved-state keys, so onSaveInstanceState,
     * initToolbar, goHome and onResult must keep using the same names.
     */
    public static final String STATE_SPOT_ID = "current_spot_id";

    public static final String STATE_SPOT_NAME = "current_spot_name";

    public static final String STATE_BADGE = "badge_count";

    public static final String STATE_FILTER = "list_filter";

    // intents
    public long currentSpotId;

    public String currentSpotName;

    /**
     * Alarm badge count. It is copied into every screen launched from here and handed to
     * alarmController.setCount in setupAlarm.
     */
    public long badgeCount;

    /**
     * Written only by setReservation, which reservationSubscriber calls. hasReservation and
     * showAlarmPopup read it.
     */
    public Reservation currentReservation;

    public NavigationHeader navigationHeader;

    public AlarmController alarmController;

    // Navigation
    public View v_navHeader;

    public View v_navCenter;

    public View v_navShare;

    public View v_navGuidebook;

    public View v_navNotice;

    public View v_navSetting;

    public View v_navInfo;

    public View v_navFaq;

    /**
     * Toolbar navigation icon created in initToolbar. onDrawerSlide2 drives its progress and its
     * mirror flag from the drawer's slide offset.
     */
    public NavIconDrawable navIcon;

    // fields
    public boolean autoRefreshEnabled = false;

    /**
     * Set by applyUser. setupAlarm uses it to decide whether to open notifications or ask the user
     * to sign in.
     */
    public boolean loggedIn = false;

    public boolean isBanned = false;

    /**
     * Updated in onWindowFocusChanged. While it is false, showAlarmPopup records the notice as
     * read but shows nothing.
     */
    public boolean windowFocused = false;

    /**
     * Last coupon count passed to updateCouponBadge, including the count of zero used when the
     * list is null.
     */
    public int couponBadgeCount = 0;

    // data
    public DatabaseReference notificationQuery;

    /**
     * Kept next to notificationQuery so that setupAlarm and onDestroy can detach the previous
     * listener.
     */
    public ValueEventListener notificationListener;

    public ActivityPoller<User> userSubscriber;

    public ActivityPoller<Reservation> reservationSubscriber;

    public ActivityPoller<AppInfo> appInfoSubscriber;

    /**
     * Set by applyUser, and -1 when logged out. The ClickEvent handler and setupAlarm use it to
     * reload the user and to build the notification path.
     */
    public long userId;

    /**
     * Never null after initToolbar, which falls back to a RECOMMEND filter.
     */
    public ListFilter2 listFilter;

    public final ActivityHandler handler = new ActivityHandler(this);

    /**
     * Holds the activity only through a WeakReference, so delayed messages do not keep a finished
     * activity reachable. A message whose activity has been collected is dropped.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<DrawerMenuActivity> activityRef;

        public ActivityHandler(DrawerMenuActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            DrawerMenuActivity activity = activityRef.get();
            if (activity != null) {
                // Every message is forwarded to showPopupNotice, whatever its what value.
                forwardMessage(activity, msg);
            }
        }
    }

    /**
     * Updates the coupon badge from the number of downloadable coupons the API returns.
     */
    public void loadCouponBadge() {
        Observable<? extends List<?>> couponsOb = ApiClient.getInstance().getDownloadableCoupons();
        // Throws instead of subscribing if the API client hands back no observable.
        if (couponsOb == null) throw new IllegalArgumentException();
        // The request runs on the io scheduler and is bound until STOP, so it is disposed once the
        // activity stops. A null result list counts as zero.
        addDisposable(CommonUtils.onMainThreadRetried(couponsOb
                .subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.STOP))
                .subscribe(result -> updateCouponBadge(result != null ? result.size() : 0),
                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean fromServer,
                                                       kr.co.priratra.neivee.models.response.Error error,
                                                       Throwable throwable) {
                                // Errors are only printed, and the badge keeps its previous value.
                                throwable.printStackTrace();
                            }
                        }));
    }

    /**
     * May be null. onResult passes it to requireSignInWithSnackbar as the host for the sign-in
     * snackbar.
     */
    @Nullable
    public CoordinatorLayout cdl_content;

    public long getBadgeCount() {
        return badgeCount;
    }

    public int getCouponBadgeCount() {
        return couponBadgeCount;
    }

    public Reservation getReservation() {
        return currentReservation;
    }

    /**
     * First resets the title and icon of the six footer items. It then marks the one view that
     * matches the current tab as selected. HOME, HISTORY, COUPON and CHARGE are looked up by id
     * inside v_navCenter. A null tab selects nothing.
     */
    public void updateNavSelection() {
        setNavItem(v_navShare, R.string.menu_share, R.drawable.s_main_menu_share);
        setNavItem(v_navGuidebook, R.string.menu_guidebook, R.drawable.s_main_menu_manual);
        setNavItem(v_navFaq, R.string.menu_faq, R.drawable.s_main_menu_faq);
        setNavItem(v_navNotice, R.string.menu_notices, R.drawable.s_main_menu_notice);
        setNavItem(v_navSetting, R.string.menu_setting, R.drawable.s_main_menu_setting);
        setNavItem(v_navInfo, R.string.menu_infos, R.drawable.s_main_menu_info);

        View selectedNavView = null;
        DrawerMenu currentTab = getCurrentTab();
        if (currentTab != null) {
            switch (currentTab) {
                case HOME:
                    selectedNavView = v_navCenter.findViewById(R.id.nav_parkinglot);
                    break;
                case FAQ:
                    selectedNavView = v_navFaq;
                    break;
                case HISTORY:
                    selectedNavView = v_navCenter.findViewById(R.id.nav_history);
                    break;
                case COUPON:
                    selectedNavView = v_navCenter.findViewById(R.id.nav_coupon);
                    break;
                case CHARGE:
                    selectedNavView = v_navCenter.findViewById(R.id.nav_charge);
                    break;
                case NOTICE:
                    selectedNavView = v_navNotice;
                    break;
                case SETTING:
                    selectedNavView = v_navSetting;
                    break;
                case SHARE:
                    selectedNavView = v_navShare;
                    break;
                case GUIDEBOOK:
                    selectedNavView = v_navGuidebook;
                    break;
            }
        }
        if (selectedNavView != null) selectedNavView.setSelected(true);
    }

    public boolean hasReservation() {
        // Requires a stored reservation that is not incomplete. The empty Reservation used as a
        // fallback goes through the same isIncomplete check.
        return currentReservation != null && !currentReservation.isIncomplete();
    }

    public abstract DrawerMenu getCurrentTab();

    /**
     * Static, so the static ActivityHandler can reach showPopupNotice through the activity it
     * resolved from its weak reference.
     */
    public static void forwardMessage(DrawerMenuActivity activity, Message msg) {
        activity.showPopupNotice(msg);
    }

    @Override
    public void onReservationRefreshRequested(boolean showMessage) {
        // When showMessage is true, the stored reservation is cleared before the delayed reload
        // runs. The reload always passes false, so onReservationLoaded is not triggered by this
        // path.
        if (showMessage) {
            AppPreferences.clearReservation();
        }
        // 로딩 딜레이 부여.
        new Handler().postDelayed(() -> loadReservation(false), 500);
    }

    /**
     * Hides the badge at zero and caps the label. For example, a count of 7 shows "7", while a
     * count of 120 shows the max_badge string.
     */
    public void updateCouponBadge(int count) {
        this.couponBadgeCount = count;
        TextView view = v_navCenter.findViewById(R.id.nav_coupon_badge);
        view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        view.setText(count > 99 ? getString(R.string.max_badge) : String.valueOf(count));
    }

    @Override
    public void finish() {
        // Dismisses the shared popup that showAlarmPopup may have left on this window before the
        // activity finishes.
        if (PopupController.instance != null) PopupController.instance.dismiss();
        super.finish();
    }

    /**
     * Records HOME as the presenter, then launches HomeActivity at once with the same spot, badge
     * and filter extras that onResult uses.
     */
    public void goHome() {
        setPresenter(DrawerMenu.HOME);

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra(STATE_SPOT_ID, currentSpotId);
        intent.putExtra(STATE_SPOT_NAME, currentSpotName);
        intent.putExtra(STATE_BADGE, badgeCount);

        Bundle args = new Bundle();
        args.putParcelable(STATE_FILTER, listFilter);
        intent.putExtra(ARGS_FILTER, args);
        setPendingIntent(intent);

        launchPendingIntent();
    }

    /**
     * Fetches the current reservation and stores it through AppPreferences.saveReservation. That
     * is the store reservationSubscriber observes through observeReservation.
     */
    public void loadReservation(boolean showResult) {
        Observable<Reservation> initOb = ApiClient.getInstance().getCurrentReservation();
        if (initOb == null) throw new IllegalArgumentException();
        addDisposable(CommonUtils.onMainThreadRetried(initOb
                .subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(() -> {
                    if (showResult) onReservationLoaded();
                })
                .subscribe(AppPreferences::saveReservation,
                        new ApiErrorHandler(this) {
                            @Override
                            public void handleError(boolean fromServer,
                                                       kr.co.priratra.neivee.models.response.Error error,
                                                       Throwable throwable) {
                                // On error the stored reservation is replaced with an empty
                                // Reservation.
                                AppPreferences.saveReservation(new Reservation());
                            }
                        }));
    }

    /**
     * Hook for subclasses, called after loadReservation(true) finishes.
     */
    public void onReservationLoaded() {
        // do nothing
    }

    /**
     * Called once from onCreate. The three bus subscriptions end at DESTROY, and the three pollers
     * are stopped in onDestroy.
     */
    public void observeData() {
        // 데이터 Refresh 요청.
        addDisposable(EventBus.instance.ofType(ToggleStateEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    if (!isFinishing()) {
                        // The event's visible flag decides both whether onReservationLoaded runs
                        // after the load and whether onDataRefreshed is called.
                        loadReservation(event.visible);
                        if (event.visible) onDataRefreshed();
                    }
                }));

        // 계정 정보 재표시.
        addDisposable(EventBus.instance.ofType(ClickEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    // Reloads the user with the userId last set by applyUser.
                    if (!isFinishing()) loadUser(userId);
                }));

        addDisposable(EventBus.instance.ofType(AutoLockEvent.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(event -> {
                    // An AutoLockEvent with enabled set finishes this screen.
                    if (event.enabled) finish();
                }));

        // Feeds the stored reservation into setReservation. Its fallback is an empty Reservation,
        // and onRetry resets the stored value to an empty one.
        reservationSubscriber = new ActivityPoller<Reservation>(this) {

            @Override
            public void onResult(Reservation result) {
                setReservation(result);
            }

            @Override
            public Reservation fallback() {
                return new Reservation();
            }

            @Override
            public Observable<Reservation> source() {
                return AppPreferences.observeReservation();
            }

            @Override
            public void onRetry() {
                AppPreferences.saveReservation(new Reservation());
            }
        };
        reservationSubscriber.start();

        userSubscriber = new ActivityPoller<User>(this) {
            @Override
            public void onResult(User result) {
                applyUser(result);
                // autoRefreshEnabled is set in onCreate and cleared when loadUser terminates.
                // After the first fetch ends, later user results no longer trigger a network
                // reload from here.
                if (result != null && !result.isLoggedOut() && autoRefreshEnabled) {
                    loadUser(result.id);
                }
            }

            @Override
            public User fallback() {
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
        userSubscriber.start();

        appInfoSubscriber = new ActivityPoller<AppInfo>(this) {
            @Override
            public void onResult(AppInfo result) {
                // app info 를 observe 하여
                // 새로운 하부 notice 버전이 존재할 경우, popup notice 를 표시 한다.
                Popup notice = AppHelper.getNoticePopup();
                // Reads as: no stored notice popup, or one that is unread and older. For example,
                // an unread stored version 3 with a service version of 4 queues a popup. The same
                // notice marked read posts a BackEvent instead.
                if (notice == null || !notice.read && notice.version < result.service_notice_version) {
                    // Pending popup messages are removed first, so repeated app-info emissions
                    // leave at most one popup queued.
                    DrawerMenuActivity.getHandler(DrawerMenuActivity.this).removeMessages(MESSAGE_POPUP);
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", result.service_notice_url);
                    bundle.putInt("version", result.service_notice_version);
                    msg.what = MESSAGE_POPUP;
                    msg.setData(bundle);
                    // After one second the handler passes the message to forwardMessage, which
                    // opens PopupNoticeActivity with the url and the version.
                    DrawerMenuActivity.getHandler(DrawerMenuActivity.this).sendMessageDelayed(msg, 1000);
                } else {
                    EventBus.instance.subject.onNext(new BackEvent());
                }
            }

            @Override
            public AppInfo fallback() {
                return new AppInfo();
            }

            @Override
            public Observable<AppInfo> source() {
                return AppHelper.getAppInfoObservable();
            }
        };
        appInfoSubscriber.start();
    }

    public void onDataRefreshed() {
        // do nothing
    }

    @Override
    public void onBackPressed() {
        if (navigationHeader != null) {
            PopupWindow popupWindow = navigationHeader.spotPopup;
            if (popupWindow != null && popupWindow.isShowing()) {
                navigationHeader.dismissPopup();
                return;
            }
        }
        if (!closeDrawerIfOpen(mDrawer)) {
            if (getCurrentTab() != DrawerMenu.HOME) {
                goHome();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before observeData starts the user poller, so the first logged-in user result
        // triggers one loadUser refresh.
        autoRefreshEnabled = true;
        // Recording this screen's tab as the presenter makes onResult ignore taps on the tab that
        // is already showing.
        setPresenter(getCurrentTab());
        updateNavSelection();
        observeData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after supportInvalidateOptionsMenu in applyUser, so setupAlarm rebuilds the
        // alarm view with the current loggedIn, userId and badgeCount.
        inflateMenu(menu);
        MenuItem item = menu.findItem(R.id.menu_alarm);
        View actionView = item.getActionView();
        setupAlarm(actionView);
        return true;
    }

    @Override
    public void onDestroy() {
        // Detaches the Firebase listener and stops the pollers before the base class is destroyed.
        if (notificationQuery != null && notificationListener != null) {
            notificationQuery.removeEventListener(notificationListener);
        }
        if (userSubscriber != null) userSubscriber.stop();
        if (reservationSubscriber != null) reservationSubscriber.stop();
        if (appInfoSubscriber != null) {
            appInfoSubscriber.stop();
        }
        // A null token removes every callback and message, including a queued MESSAGE_POPUP.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Menu-item selection is not handled here. Drawer taps arrive through onNavigationSelected
        // instead.
        return false;
    }

    /**
     * Maps the tapped view id to its DrawerMenu value and routes it through onResult with no extra
     * data.
     */
    public void onNavigationSelected(View view) {
        DrawerMenu result = null;
        switch (view.getId()) {
            case R.id.nav_parkinglot:
                result = DrawerMenu.HOME;
                break;
            case R.id.nav_coupon:
                result = DrawerMenu.COUPON;
                break;
            case R.id.nav_history:
                result = DrawerMenu.HISTORY;
                break;
            case R.id.nav_charge:
                result = DrawerMenu.CHARGE;
                break;
            case R.id.nav_share:
                result = DrawerMenu.SHARE;
                break;
            case R.id.nav_notice:
                result = DrawerMenu.NOTICE;
                break;
            case R.id.nav_setting:
                result = DrawerMenu.SETTING;
                break;
            case R.id.nav_guidebook:
                result = DrawerMenu.GUIDEBOOK;
                break;
            case R.id.nav_faq:
                result = DrawerMenu.FAQ;
                break;
        }
        onResult(result, null);
    }

    @Override
    public void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Installs the drawable created in initToolbar as the toolbar's navigation icon.
        if (mToolbar != null) mToolbar.setNavigationIcon(navIcon);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the same keys that initToolbar reads when it restores state.
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_SPOT_ID, currentSpotId);
        outState.putString(STATE_SPOT_NAME, currentSpotName);
        outState.putLong(STATE_BADGE, badgeCount);
        outState.putParcelable(STATE_FILTER, listFilter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
    }

    public void showAppInfos() {
        AppHelper.startWithTransition(this, new Intent(this,
                AppInfoActivity.class), null);
    }

    public static ActivityHandler getHandler(DrawerMenuActivity activity) {
        return activity.handler;
    }

    /**
     * A missing version reads as 0. SINGLE_TOP with REORDER_TO_FRONT lets an existing
     * PopupNoticeActivity in the task be reused or brought forward rather than stacked again.
     */
    public final void showPopupNotice(Message msg) {
        Bundle data = msg.getData();
        String url = data.getString("url");
        int version = data.getInt("version", 0);
        Intent popupIntent = new Intent(getApplicationContext(), PopupNoticeActivity.class);
        popupIntent.putExtra("url", url);
        popupIntent.putExtra("version", version);
        popupIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AppHelper.startWithTransition(this, popupIntent, null);
    }

    /**
     * Binds the user to the drawer header and derives the login fields. It also prompts for a
     * password change, shows or hides the share item, and rebuilds the options menu.
     */
    public void applyUser(User user) {
        if (navigationHeader != null) {
            navigationHeader.bindUser(user);
        }
        if (user != null && !user.isLoggedOut()) {
            userId = user.id;
            loggedIn = true;
            // The banned field is compared to "yes" ignoring case, so "YES" also counts and null
            // does not.
            isBanned = "yes".equalsIgnoreCase(user.banned);
            if (user.isPasswordExpired()) {
                boolean pwdChangeAskable;
                String key = App.appContext.getString(R.string.hkey_pwd_ask_timeline);
                String timelineAlertStamp = PreferenceStore.getInstance().get(key);
                long diff = 0;
                // With no stored timestamp, diff starts at 0 and the elapsed time becomes the
                // current epoch time, so the first check always prompts.
                if (timelineAlertStamp != null) diff = Long.parseLong(timelineAlertStamp);
                diff = System.currentTimeMillis() - diff;
                // The 90L literal keeps the product in long arithmetic: 90 × 24 × 3600 × 1000 =
                // 7,776,000,000 ms, which would overflow an int.
                pwdChangeAskable = diff >= 90L * 24 * 3600 * 1000;
                if (pwdChangeAskable) {
                    key = getString(R.string.alert_change_password);
                    int ok = R.string.action_change;
                    int no = R.string.action_do_later;
                    // The positive action opens EditPasswordActivity. The last callback stores the
                    // current time, so the next prompt waits another 90 days.
                    showAlertDialogWithButtons(key, ok, no, true, (dialog, which) -> {
                        // open the password change screen
                        Intent intent = new Intent(getApplicationContext(), EditPasswordActivity.class);
                        AppHelper.startWithTransition(this, intent, null);
                    }, null, dialog -> {
                        PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_pwd_ask_timeline),
                                String.valueOf(System.currentTimeMillis()));
                    });
                }
            }
            // observeData handles this event by reloading the reservation.
            EventBus.instance.subject.onNext(new ToggleStateEvent());

            // The share item is visible only for a logged-in user.
            if (v_navShare != null) v_navShare.setVisibility(View.VISIBLE);
        } else {
            userId = -1;
            loggedIn = false;
            isBanned = false;

            if (v_navShare != null) v_navShare.setVisibility(View.GONE);
        }
        // Rebuilding the options menu calls onCreateOptionsMenu again, and so setupAlarm.
        supportInvalidateOptionsMenu();
    }

    /**
     * Fetches the user by id, stores the result, refreshes the coupon badge and restarts the chat
     * channel.
     */
    public void loadUser(long userId) {
        Observable<User> accountOb = ApiClient.getInstance().getUser(userId);
        if (accountOb == null) throw new IllegalArgumentException();
        addDisposable(CommonUtils.onMainThreadRetried(accountOb
                .subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnTerminate(() -> autoRefreshEnabled = false)
                .subscribe(result -> {
                    // The channel is shut down before saveUser boots it again for the new user
                    // through AppHelper.bootChannel.
                    ChannelIO.shutdown();
                    AppPreferences.saveUser(result);
                    loadCouponBadge();
                    saveUser(result);
                }, new ApiErrorHandler(this) {
                    @Override
                    public void handleError(boolean fromServer,
                                               kr.co.priratra.neivee.models.response.Error error,
                                               Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }));
    }

    @Override
    public void onDrawerSlide2(View drawerView, float slideOffset) {
        if (navIcon != null) {
            float offset = Math.min(1f, Math.max(0f, slideOffset));
            if (offset == 1 && !navIcon.verticalMirror) {
                navIcon.verticalMirror = true;
                navIcon.invalidateSelf();
            } else if (offset == 0 && navIcon.verticalMirror) {
                navIcon.verticalMirror = false;
                navIcon.invalidateSelf();
            }
            if (navIcon.progress != offset) {
                navIcon.progress = offset;
                navIcon.invalidateSelf();
            }
        }
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        // Saved state takes priority over the launching intent. Both supply the spot id, name and
        // badge, defaulting to 0, and the filter.
        if (savedInstanceState != null) {
            currentSpotId = savedInstanceState.getLong(STATE_SPOT_ID, 0);
            currentSpotName = savedInstanceState.getString(STATE_SPOT_NAME);
            badgeCount = savedInstanceState.getLong(STATE_BADGE, 0);
            listFilter = savedInstanceState.getParcelable(STATE_FILTER);
        } else {
            Intent intent = getIntent();
            currentSpotId = intent.getLongExtra(STATE_SPOT_ID, 0);
            currentSpotName = intent.getStringExtra(STATE_SPOT_NAME);
            badgeCount = intent.getLongExtra(STATE_BADGE, 0);
            Bundle args = intent.getBundleExtra(ARGS_FILTER);
            if (args != null) listFilter = args.getParcelable(STATE_FILTER);
        }

        // A filter missing from both sources defaults to RECOMMEND with false.
        if (listFilter == null) listFilter = new ListFilter2(SortType.RECOMMEND, false);
        super.initToolbar(savedInstanceState);
        navIcon = new NavIconDrawable(this);
        // The header receives the restored spot id, so the drawer starts with the previously
        // selected spot.
        navigationHeader = new NavigationHeader(this, v_navHeader, currentSpotId);
    }

    /**
     * Wires the alarm action view and shows badgeCount. It then replaces the Firebase listener for
     * the logged-in user.
     */
    public void setupAlarm(@Nullable View contentView) {
        alarmController = new AlarmController(contentView);
        alarmController.actionView.setOnClickListener(v -> {
            // Opens the notification list when logged in. Otherwise it shows a sign-in alert.
            if (loggedIn) {
                startActivity(new Intent(getApplicationContext(), NotificationsActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
            } else {
                showAlertDialog(getString(R.string.alert_ask_signin));
            }
        });
        alarmController.setCount(badgeCount);
        // The previous listener is removed first, since this runs every time the options menu is
        // rebuilt.
        if (notificationQuery != null && notificationListener != null) {
            notificationQuery.removeEventListener(notificationListener);
        }
        // Only a logged-in user with a positive id gets a listener. The path comes from a string
        // template with the user id substituted in.
        if (loggedIn && userId > 0L) {
            String pathNotificationRead = Phrase.from(this, R.string.fb_path_notification_unread)
                    .put(getString(R.string.fb_key_user_id), String.valueOf(userId))
                    .format()
                    .toString();
            notificationQuery = FirebaseDatabase.getInstance().getReference(pathNotificationRead);
            Query orderedQuery = notificationQuery.orderByChild(getString(R.string.fb_child_order))
                    .limitToFirst(100);
            DrawerAlarmListener notificationListener = new DrawerAlarmListener(this);
            orderedQuery.addValueEventListener(notificationListener);
            this.notificationListener = notificationListener;
        }
    }

    /**
     * Sets the title text and places the icon on the start side of the item's title TextView.
     */
    public void setNavItem(View item, int title, int icon) {
        TextView tv_title = item.findViewById(R.id.title);
        tv_title.setText(title);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), icon, getTheme());
        tv_title.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void inflateMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alarm, menu);
    }

    @Override
    public void onResult(DrawerMenu result, Bundle data) {
        // A tap on the tab already presented, or one made while a pending intent exists, launches
        // nothing. The drawer still closes.
        if (result == getPresenter() || getPendingIntent() != null) {
            // 이미 제시 중이거나 대기 중이면
        } else {
            Class<?> destClass = null;
            Intent intent = new Intent();
            switch (result) {
                case GUIDEBOOK:
                    destClass = GuideBookActivity.class;
                    break;
                case HOME:
                    destClass = HomeActivity.class;
                    break;
                case HISTORY:
                    // HISTORY, SHARE, COUPON and SETTING need a signed-in user. When
                    // requireSignInWithSnackbar fails, destClass stays null.
                    if (requireSignInWithSnackbar(cdl_content, true)) {
                        destClass = ReservationListActivity.class;
                    }
                    break;
                case SHARE:
                    if (requireSignInWithSnackbar(cdl_content, true)) {
                        destClass = ShareActivity.class;
                    }
                    break;
                case CHARGE:
                    destClass = ChargesActivity.class;
                    break;
                case COUPON:
                    if (requireSignInWithSnackbar(cdl_content, true)) {
                        destClass = CouponsActivity.class;
                    }
                    break;
                case SETTING:
                    if (requireSignInWithSnackbar(cdl_content, true)) {
                        destClass = ProfileSettingsActivity.class;
                    }
                    break;
                case FAQ:
                    destClass = FaqsActivity.class;
                    break;
                case NOTICE:
                    destClass = NoticeListActivity.class;
                    break;
            }
            // With no destination, no pending intent is set and the presenter keeps its value.
            if (destClass != null) {
                intent.setClass(getApplicationContext(), destClass);
                intent.putExtra(STATE_SPOT_ID, currentSpotId);
                intent.putExtra(STATE_SPOT_NAME, currentSpotName);
                intent.putExtra(STATE_BADGE, badgeCount);
                Bundle args = new Bundle();
                args.putParcelable(STATE_FILTER, listFilter);
                intent.putExtra(ARGS_FILTER, args);
                // Records the intent and the new presenter. goHome additionally calls
                // launchPendingIntent right away.
                setPendingIntent(intent);
                setPresenter(result);
            }
        }
        mDrawer.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onTimeSelected(long sid, String label) {
        // The chosen spot is kept in memory for extras and saved state, and persisted through
        // AppPreferences.
        currentSpotId = sid;
        AppPreferences.saveSelectedSpot(sid);
        currentSpotName = label;
        if (mDrawer != null) {
            // Closes the drawer 100 ms later rather than in the same call.
            mDrawer.postDelayed(() ->
                    mDrawer.closeDrawer(GravityCompat.START), 100);
        }
    }

    // Helpers

    public void setReservation(Reservation reservation) {
        this.currentReservation = reservation;
    }

    public void saveUser(User user) {
        // Restarts the chat channel for the given user.
        AppHelper.bootChannel(user);
    }

    /**
     * Shows a short popup under the toolbar for a notice tied to the current reservation, then
     * auto-dismisses it.
     */
    public final void showAlarmPopup(NoticeItem notice) {
        if (notice == null) return;
        String ref = notice.ref;
        // The reference must split on ':' into exactly two parts. For example, "x:42" yields
        // reservation id 42. A second part that is not a number leaves the id at -1.
        String[] refs = ref != null ? ref.split(":") : null;
        if (refs == null || refs.length != 2) return;
        long reservationId = -1;
        try {
            reservationId = Long.parseLong(refs[1]);
        } catch (NumberFormatException ignored) {
            // not a number.
        }
        // Stops unless a complete reservation exists and its id equals the parsed id.
        if (!hasReservation() || currentReservation.id != reservationId) return;
        long lastReadOrder = 0;
        PreferenceStore pref = PreferenceStore.getInstance();
        String key = App.appContext.getString(R.string.hkey_alarm_read);
        String value = pref.get(key);
        if (value != null) {
            // The stored last-read order may be plain digits or encrypted text. If neither parses,
            // it stays 0.
            if (value.matches("-?\\d+")) {
                lastReadOrder = Long.parseLong(value);
            } else {
                value = StringCrypto.decrypt(value);
                if (value != null && value.matches("-?\\d+"))
                    lastReadOrder = Long.parseLong(value);
            }
        }
        // Continues only when the stored order exceeds notice.order and the notice has a message.
        if (lastReadOrder <= notice.order || notice.message == null) return;

        // Recorded as read before the focus check, so a notice skipped while unfocused is still
        // marked read.
        AppPreferences.saveAlarmRead(notice.order);

        if (mToolbar == null || !windowFocused) return;

        int drawableResId;
        // Type 300 uses the message icon and 900 the warning icon. 200 and any other value use the
        // notice icon.
        switch (notice.type) {
            case 200:
                drawableResId = R.drawable.ic_title_notice_dark;
                break;
            case 300:
                drawableResId = R.drawable.ic_menu_message;
                break;
            case 900:
                drawableResId = R.drawable.ic_title_warning_dark;
                break;
            default:
                drawableResId = R.drawable.ic_title_notice_dark;
                break;
        }

        String message = notice.message;
        PopupController.window = getWindow();
        View popupView = View.inflate(this, R.layout.layout_popup_alarm, null);
        // Uses the flagged fromHtml on API 24 and above, and the single-argument form below it.
        Spanned spanned = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(message, 0)
                : Html.fromHtml(message);
        ((TextView) popupView.findViewById(R.id.message)).setText(spanned);
        ImageView iconView = popupView.findViewById(R.id.icon);
        ImageView closerView = popupView.findViewById(R.id.closer);
        iconView.setVisibility(View.VISIBLE);
        closerView.setVisibility(View.VISIBLE);
        iconView.setImageResource(drawableResId);
        PopupWindow window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        int color = ContextCompat.getColor(this, R.color.transparent);
        // The transparent background, outside touch and touch interceptor are set before the
        // window is handed to PopupController.
        window.setBackgroundDrawable(new ColorDrawable(color));
        window.setTouchInterceptor(ConsumeTouchListener.INSTANCE);
        window.setAnimationStyle(R.style.PopupAnimStyleTopBase);
        PopupController.anchorView = mToolbar;
        PopupController controller = new PopupController(window);
        // Any earlier popup is dismissed before the new controller becomes the shared instance, so
        // at most one alarm popup is shown through it.
        if (PopupController.instance != null) PopupController.instance.dismiss();
        PopupController.instance = controller;
        if (controller.popupWindow != null) {
            View anchor = PopupController.anchorView;
            if (anchor != null) {
                try {
                    // Posting defers showAtAnchor to the toolbar's message queue. If posting
                    // throws, the method returns without animating or scheduling a dismiss.
                    anchor.post(controller::showAtAnchor);
                } catch (Exception e) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    controller.animateStatusBar(true);
                }
                // hide the popup automatically after a while
                PopupController.handler.removeCallbacks(PopupController.dismissRunnable);
                PopupController.handler.postDelayed(PopupController.dismissRunnable, 3000L);
            }
        }
    }
}
