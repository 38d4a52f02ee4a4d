/*
 * Intro screen that checks the device on each resume, loads startup data, and then either opens
 * the home screen or shows the sign-up, sign-in and look-around choices. onResume checks for a
 * rooted device and for Google Play services, then fetches the Firebase instance ID after 200 ms
 * and posts a LockEvent on the shared EventBus. The LockEvent subscriber set up in onCreate loads
 * holidays, pay partners, car models and spots in parallel, stores them through AppHelper, then
 * requests the app status to enforce a minimum version and a server error status. onCreate also
 * reads any dynamic link to store an inviter ID and set fromDynamicLink, which decides how the
 * next screens are started. isFetchingToken, isLoadingData and subscription keep the token fetch,
 * the data load and the status request from overlapping.
 */
package kr.co.priratra.neivee.control.start;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Setter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.dordavel.channel.plugin.android.ChannelIO;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.event.bus.EventBus;
import app.event.bus.LockEvent;
import app.event.bus.RefreshEvent;
import app.network.api.ApiClient;
import app.util.common.CommonUtils;
import start.ViewToggleListener;
import app.ui2.InsetsAdjuster;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.links.helper.DynamicLinkHelper;
import common.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.BaseActivity;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.service.PinnedWidgetJobService;
import kr.co.priratra.neivee.control.start.signup.SignupProgressActivity;
import kr.co.priratra.neivee.gcm.FcmRegisterService;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.Auth;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.CreditCard;
import kr.co.priratra.neivee.models.Holiday;
import kr.co.priratra.neivee.models.Popup;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Paged;
import kr.co.priratra.neivee.utils.DeviceIDFHelper;

public class IntroActivity2 extends BaseActivity {

  /**
   * Returns false; this activity runs its own rooted-device test in onResume instead.
   */
  @Override
  public boolean isRootCheckEnabled() {
    return false;
  }

  /**
   * Request code given to the Play services error dialog in onResume.
   */
  public static final int PLAY_SERVICE_REQUEST = 1346;
  /**
   * A status code equal to this in the app status response shows the server message and then
   * closes the activity.
   */
  public static final int STATUS_ERROR = 500;

  public ImageView iv_splash;
  public View text_layout;
  /**
   * Filled by the binding class with tv_intro, action_lookaround, action_signin, action_signup and
   * v_div in that order; only the first two are used here, as side views.
   */
  public List<View> mViews;

  /**
   * Holds the app-status request; a new one starts only when this is null or disposed, so a second
   * load ending early does not start a second status check.
   */
  @Nullable public Disposable subscription;
  /**
   * True while an instance ID request is pending, so onResume calls in that time do not start
   * another.
   */
  public boolean isFetchingToken = false;
  /**
   * Set when a LockEvent starts a load and cleared after the status check; any LockEvent that
   * arrives while it is set is dropped.
   */
  public boolean isLoadingData = false;

  public InsetsAdjuster introAnimator;
  /**
   * Set by the dynamic link listeners; when true, goSignUp, goSignIn and onTakeaLook use plain
   * startActivity instead of AppHelper.startWithTransition.
   */
  public boolean fromDynamicLink;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setTitle(R.string.app_name);
    setContentView(R.layout.activity_intro2);
    // The window may lay out past the screen decorations, and on Lollipop and later the status bar
    // is transparent, so the splash can draw under it.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                         WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.TRANSPARENT);

    // Must run before the fades and mViews.get below, which read the fields that the binding
    // fills.
    ButterKnife.bind(this);
    // The text layout fades out and the splash fades in over 500 ms; they swap later only when no
    // logged-in user is found.
    fadeSetter.set(text_layout, false, 0);
    fadeSetter.set(iv_splash, true, 0);

    introAnimator = new InsetsAdjuster(this);
    View[] sideViews = { mViews.get(0), mViews.get(1) };
    introAnimator.topView = null;
    introAnimator.bottomView = null;
    introAnimator.sideViews = Arrays.asList(sideViews);
    // The title is set before applyMargins; onConfigurationChanged repeats both steps.
    updateIntroTitle(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    introAnimator.applyMargins();

    FirebaseDynamicLinks linksClient = FirebaseDynamicLinks.getInstance();
    Task<PendingDynamicLinkData> dynamicLinksTask = linksClient.getDynamicLink(getIntent());

    PendingDynamicLinkData linkData = null;
    // When the launching intent carries the parcelled link data under this key, it is wrapped and
    // the Firebase lookup task is replaced by the task DynamicLinkHelper.toTask builds from it.
    DynamicLinkData data = DynamicLinkHelper.get(getIntent(), "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA", DynamicLinkData.CREATOR);
    if (data != null) {
      linkData = new PendingDynamicLinkData(data);
    }
    if (linkData != null) {
      dynamicLinksTask = DynamicLinkHelper.toTask(linkData);
    }
    // Listeners are registered with this activity, so the Tasks API drops them when the activity
    // stops.
    dynamicLinksTask.addOnSuccessListener(this, pendingData ->  {
      Uri deepLink = null;
      if (pendingData != null && pendingData.getLink() != null) {
        deepLink = pendingData.getLink();
      }
      if (deepLink != null) {
        Uri uri = pendingData.getLink();
        String inviterId;
        String host = uri.getAuthority();
        // Links on the dynamic link domain carry the real link in their "link" parameter, so
        // inviteID is read from that nested URI; if that nested link has inviteID=42, inviterId is
        // "42". Any other host has inviteID read from the URI itself.
        if (getString(R.string.dynamic_link_domain).equals(host)) {
          fromDynamicLink = true;
          String link = uri.getQueryParameter("link");
          inviterId = TextUtils.isEmpty(link) ? null : Uri.parse(link).getQueryParameter("inviteID");
        } else {
          fromDynamicLink = false;
          inviterId = uri.getQueryParameter("inviteID");
        }

        // Stores the inviter even when it is null, replacing any earlier one; the analytics event
        // is logged only for a non-empty ID.
        saveInviteId(inviterId);
        if (!TextUtils.isEmpty(inviterId)) {
          Bundle eventParams = new Bundle();
          eventParams.putString(getString(R.string.fb_ep_inviter_id), inviterId);
          logAnalyticsEvent("deeplink_by_firebase_invite", eventParams);
        }
      } else {
        fromDynamicLink = false;
      }
    });
    // If the lookup fails, the link is ignored and the next screens open with transitions.
    dynamicLinksTask.addOnFailureListener(this, e -> {
      e.printStackTrace();
      fromDynamicLink = false;
    });

    // Each LockEvent posted from onResume starts a startup data load, unless a load is already
    // running.
    addDisposable(EventBus.instance.ofType(LockEvent.class)
        .compose(bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(event -> {
          if (isLoadingData) return;
          isLoadingData = true;
          boolean locked = event.locked;
          // Each API observable is checked for null; a null one throws inside this subscriber
          // before any request starts.
          Observable<List<Holiday>> holidaysRequest = ApiClient.getInstance().getHolidays();
          if (holidaysRequest == null) {
            throw new IllegalArgumentException();
          }
          Observable<List<Holiday>> holidaysSource =
              CommonUtils.onMainThreadRetried(holidaysRequest.subscribeOn(Schedulers.io()), 1L);
          Observable<List<CreditCard>> creditCardsRequest = ApiClient.getInstance().getPayPartners();
          if (creditCardsRequest == null) {
            throw new IllegalArgumentException();
          }
          Observable<List<CreditCard>> creditCardsSource =
              CommonUtils.onMainThreadRetried(creditCardsRequest.subscribeOn(Schedulers.io()), 1L);
          Observable<Paged<CarModel>> carModelsRequest = ApiClient.getInstance().getCarModels(null, 1, 0, null);
          if (carModelsRequest == null) {
            throw new IllegalArgumentException();
          }
          Observable<Paged<CarModel>> carModelsSource =
              CommonUtils.onMainThreadRetried(carModelsRequest.subscribeOn(Schedulers.io()), 1L);
          Observable<List<Spot>> spotsRequest = ApiClient.getInstance().getSpots();
          if (spotsRequest == null) {
            throw new IllegalArgumentException();
          }
          // zip waits for one result from each of the four requests and emits once; if any request
          // fails, nothing is saved.
          Observable<Boolean> observable = Observable.zip(
              holidaysSource,
              creditCardsSource,
              carModelsSource,
              CommonUtils.onMainThreadRetried(spotsRequest.subscribeOn(Schedulers.io()), 1L),
              (holidays, creditCards, carModels, spots) -> {
                AppHelper.saveSpots(spots);
                // Only day strings of at least 10 characters are kept, cut to their first 10
                // characters: a 19-character value keeps 10, a 9-character value or null is
                // skipped.
                List<String> holidayStrList = new ArrayList<>();
                for (Holiday holiday : holidays) {
                  if (holiday.day != null && holiday.day.length() >= 10) {
                    holidayStrList.add(holiday.day.substring(0, 10));
                  }
                }
                AppHelper.saveHolidays(holidayStrList);
                AppHelper.saveCards(creditCards);
                AppHelper.saveCarModels(carModels.items);

                return true;
              });
          // doAfterTerminate runs the status check whether the data load completed or failed; load
          // errors are only printed.
          addDisposable(observable
              .compose(bindUntilEvent(ActivityEvent.DESTROY))
              .doAfterTerminate(() -> {
                // When no status request is live, one is started; otherwise isLoadingData is
                // cleared so a later LockEvent can load again.
                if (subscription == null || subscription.isDisposed()) {
                  Observable<AppInfo> appInfoRequest = ApiClient.getInstance().getAppStatus();
                  if (appInfoRequest == null) {
                    throw new IllegalArgumentException();
                  }
                  subscription = CommonUtils.onMainThreadRetried(appInfoRequest.subscribeOn(Schedulers.io()), 1L)
                      .compose(bindUntilEvent(ActivityEvent.DESTROY))
                      .subscribe(appInfo -> {
                                   // A missing appInfo or min_version counts as minimum 1, and the
                                   // installed version stays 1 if the package lookup fails.
                                   int minVersion = appInfo != null && appInfo.min_version != null ? appInfo.min_version.code : 1; // 최소버전
                                   int version = 1; // 현재버전
                                   try {
                                     version = getPackageManager().getPackageInfo(
                                         getPackageName(), 0).versionCode;
                                   } catch (PackageManager.NameNotFoundException e) {
                                     e.printStackTrace();
                                   }

                                   if (version < minVersion) { // 최소: 5, 현재: 4 -> 업데이트로 안내
                                     showAlertDialogWithButtons(getString(R.string.alert_ask_update_recent_version),
                                                                R.string.alert_btn_update_ok,
                                                                R.string.alert_btn_exit,
                                                                false, (dialog, which) -> {
                                         // Opens the Play Store app through the market scheme; if
                                         // no activity handles it, the web store page is opened
                                         // instead.
                                         final String appID = getPackageName();
                                         try {
                                           startActivity(new Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse("market://details?id=" + appID)));
                                         } catch (ActivityNotFoundException e) {
                                           startActivity(new Intent(Intent.ACTION_VIEW,
                                                                    Uri.parse(
                                                                        "http://play.google.com/store/apps/details?id="
                                                                            + appID)));
                                         }
                                       }, (dialog, which) -> finish(),
                                                                null);
                                   } else {
                                     // 기기 시간과 서버 시간 비교
                                     if (appInfo != null) {
                                       // Warns when the device clock and the server current_time
                                       // differ by a minute or more either way: 59,999 ms gives no
                                       // toast, 60,000 ms gives one.
                                       if (Math.abs(System.currentTimeMillis() - appInfo.current_time) >= 60_000) {
                                         showToast(getString(R.string.toast_error_different_server_time));
                                       }

                                       // Shows the server message and finishes on dismiss; the
                                       // return skips saving appInfo, navigation and clearing
                                       // isLoadingData.
                                       if (appInfo.status != null && appInfo.status.code == STATUS_ERROR) {
                                         showAlertDialogWithButtons(appInfo.status.message,
                                                                    android.R.string.ok, 0, true, null, null,
                                                                    dialog -> finish());
                                         return;
                                       }
                                     }

                                     // ChannelIO is booted only when it is not already booted.
                                     if (!ChannelIO.isBooted()) {
                                       ChannelIO.boot(AppHelper.createChannelSettings(null),
                                                      AppHelper::onChannelBootComplete);
                                     }
                                     AppHelper.saveAppInfo(appInfo); // 저장해두고 나중에 사용할 때도 있음

                                     // Login counts as complete only with a stored Auth that is
                                     // not incomplete and a User not logged out; otherwise the
                                     // splash fades out and the choices fade in.
                                     Auth auth = AppPreferences.getAuth();
                                     User user = AppPreferences.getUser();
                                     if (auth != null && !auth.isIncomplete() && user != null && !user.isLoggedOut()) {// login completed
                                       // The FCM registration job is queued only when the event's
                                       // locked flag is false.
                                       if (!locked) FcmRegisterService.enqueue(this, new Intent());// Firebase 토큰 서버에 저장
                                       Popup popup = AppHelper.getNoticePopup();
                                       if (popup != null) { // 팝업이 있다면 NOT보기로 저장
                                         popup.read = false;
                                         AppHelper.saveNoticePopup(popup);
                                       }

                                       //goHomeActivity
                                       saveInviteId(null);
                                       // Any stored inviter is cleared first; Home starts with
                                       // NEW_TASK and CLEAR_TOP, and this activity finishes so
                                       // Back does not return to it.
                                       Intent homeIntent = new Intent(getApplicationContext(),
                                                                      HomeActivity.class);
                                       homeIntent.setFlags(
                                           Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                       startActivity(homeIntent);
                                       finish();
                                     } else {
                                       fadeSetter.set(iv_splash, false, 0);
                                       fadeSetter.set(text_layout, true, 0);
                                     }
                                   }
                                   // Reached from both version branches, but not after the
                                   // 500-status return or from the error handler below.
                                   isLoadingData = false;
                                 }, e -> { // get app info failed
                                   // If the status cannot be fetched, an alert is shown and the
                                   // activity finishes when it is dismissed.
                                   showAlertDialogWithButtons(getString(R.string.alert_failed_get_service_status),
                                                              android.R.string.ok, 0, true, null, null,
                                                              dialog -> finish());
                                 });
                  addDisposable(subscription);
                } else {
                  isLoadingData = false;
                }
              })
              .subscribe(result -> {}, Throwable::printStackTrace));
        }));

    // The first RefreshEvent finishes this activity; take(1) ends the subscription after it.
    addDisposable(EventBus.instance.ofType(RefreshEvent.class)
                      .compose(bindUntilEvent(ActivityEvent.DESTROY))
                      .take(1)
                      .subscribe(event -> finish()));

    // The widget job is queued on every create, before any login check.
    PinnedWidgetJobService.enqueueWidgetJob(getApplicationContext(), new Intent(getString(R.string.intent_action_widget_job)));

    // The alert is shown on each create while the device time zone is not KST.
    if (!DensityUtils.isKoreanTimeZone()) { // check KST
      showAlertDialog(getString(R.string.alert_not_kr_timezone));
    }
  }

  /**
   * Returns false; logout below finishes this activity itself after the base logout runs.
   */
  @Override public boolean isFinishOnLogoutEnabled() { return false; }

  @Override
  public void logout() {
    super.logout();
    finish();
  }

  @Override
  public void onResume() {
    super.onResume();
    DeviceIDFHelper didfHelper = new DeviceIDFHelper();
    // If any of the three checks returns 0, the device counts as rooted; the alert is shown and
    // the Play services check and token fetch are skipped.
    boolean rooted = (didfHelper.checkRooted1() == 0) || (didfHelper.checkRooted2() == 0) ||
        (didfHelper.checkRooted3() == 0);

    if (rooted) {
      showRootedDeviceAlert();
      return;
    }

    GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
    boolean isServiceAvailable = true;
    int result = googleAPI.isGooglePlayServicesAvailable(this);
    // A resolvable error shows Google's dialog with PLAY_SERVICE_REQUEST; any other error is
    // logged and the activity finishes. In both cases no token is fetched on this resume.
    if (result != ConnectionResult.SUCCESS) {
      if (googleAPI.isUserResolvableError(result)) {
        googleAPI.getErrorDialog(this, result, PLAY_SERVICE_REQUEST, null).show();
      } else {
        Logger.e("This device is not supported. " + result);
        finish();
      }
      isServiceAvailable = false;
    }

    if (isServiceAvailable) {
      // After 200 ms the instance ID is fetched; a non-empty token posts LockEvent(true), and an
      // empty token or a failure posts LockEvent(false). Either event starts the data load in
      // onCreate, so the load runs again on each resume.
      new Handler().postDelayed(() -> {
        if (isFetchingToken) return;
        isFetchingToken = true;
        Task<InstanceIdResult> instanceIdResultTask = FirebaseInstanceId.getInstance().getInstanceId();
        instanceIdResultTask.addOnSuccessListener(this, instanceIdResult -> {
          if (!TextUtils.isEmpty(instanceIdResult.getToken())) {
            EventBus.instance.subject.onNext(new LockEvent(true));
          } else {
            EventBus.instance.subject.onNext(new LockEvent(false));
          }
          isFetchingToken = false;
        });
        instanceIdResultTask.addOnFailureListener(this, e -> {
          e.printStackTrace();
          EventBus.instance.subject.onNext(new LockEvent(false));
          isFetchingToken = false;
        });
      }, 200);
    }
  }

  /**
   * Animates alpha over 500 ms to 1 for TRUE and to 0 for FALSE or null; the index is ignored, and
   * the ViewToggleListener gets the setter, the flag and the view.
   */
  public Setter<View, Boolean> fadeSetter = new Setter<View, Boolean>() {
    @Override
    public void set(@NonNull View view, @Nullable Boolean visible, int index) {
      view.animate()
          .setDuration(500)
          .alpha(visible != null && visible ? 1.0f : 0.0f)
          .setListener(new ViewToggleListener(this, visible, view))
          .start();
    }
  };

  /**
   * Passes the value straight to AppPreferences; callers pass null to replace a stored inviter
   * with none.
   */
  public final void saveInviteId(String inviteId) {
    AppPreferences.saveInviter(inviteId);
  }

  /**
   * In landscape only the first newline becomes a space, so "A\nB\nC" shows as "A B\nC"; in
   * portrait the text is used unchanged.
   */
  public final void updateIntroTitle(boolean landscape) {
    StringBuilder descTitle = new StringBuilder(getString(R.string.desc_intro_title2));
    if (landscape) {
      int idx = descTitle.indexOf("\n");
      if (idx != -1) descTitle.replace(idx, idx + 1, " ");
    }
    ((TextView) findViewById(R.id.tv_intro)).setText(descTitle);
  }

  /**
   * Called from the action_signup click; this activity stays open behind the new screen.
   */
  public void goSignUp() {
    Intent intent = new Intent(this, SignupProgressActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    if (fromDynamicLink) {
      startActivity(intent);
    } else {
      AppHelper.startWithTransition(this, intent, null);
    }
  }

  /**
   * Called from the action_signin click; it starts the screen the same way as goSignUp.
   */
  public void goSignIn() {
    Intent intent = new Intent(getApplicationContext(), SignInActivity2.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

    if (fromDynamicLink) {
      startActivity(intent);
    } else {
      AppHelper.startWithTransition(this, intent, null);
    }
  }

  /**
   * The progress dialog is dismissed when the spots request ends either way. On success the spots
   * are saved before SpotSelectionActivity2 opens; on failure a toast is shown and the user stays
   * here.
   */
  public void onTakeaLook() {
    showProgressDialog(getString(R.string.msg_req_spots), false);
    Observable<List<Spot>> spotsRequest = ApiClient.getInstance().getSpots();
    if (spotsRequest == null) {
      throw new IllegalArgumentException();
    }
    addDisposable(CommonUtils.onMainThreadRetried(spotsRequest.subscribeOn(Schedulers.io()), 1L)
                      .compose(bindUntilEvent(ActivityEvent.DESTROY))
                      .doOnTerminate(this::dismissProgressDialog)
                      .subscribe(spots -> {
                        AppHelper.saveSpots(spots);
                        Intent intent = new Intent(getApplicationContext(), SpotSelectionActivity2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (fromDynamicLink) {
                          startActivity(intent);
                        } else {
                          AppHelper.startWithTransition(this, intent, null);
                        }
                      }, e -> { e.printStackTrace(); showToast(getString(R.string.error_failed_get_spots)); }));
  }

  /**
   * Recomputes the title's line break for the new orientation and reapplies margins, as onCreate
   * does.
   */
  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    updateIntroTitle(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    introAnimator.applyMargins();
  }

}
