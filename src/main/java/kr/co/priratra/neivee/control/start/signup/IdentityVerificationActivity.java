/*
 * Shows a WebView page for identity verification and turns its outcome into an activity result.
 * initToolbar tints the progress bar, sets up the WebView and creates the VerifyWebController,
 * which onCreate then uses to load the verify URL. Page callbacks from the controller drive the
 * progress bar through the static progressHidden flag. onSuccess exchanges the returned code for
 * an Identity; a complete profile is returned as JSON with result code -1, followed by a
 * ToggleEvent and finish. The failure branches of onSuccess and onError go through
 * showErrorAndExit.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import app.network.api.ApiClient;
import app.event.bus.EventBus;
import app.event.bus.ToggleEvent;
import app.common.constant.DeepLinkUrls;
import app.util.common.CommonUtils;
import web.view.VerifyListener;
import web.view.VerifyWebController;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Model;

public class IdentityVerificationActivity extends AppbarActivity implements VerifyListener {
    /**
     * Because the flag is static, all instances share it and it outlives a recreated activity;
     * onResume applies it again.
     */
    public static boolean progressHidden;
    public ProgressBar mProgressBar;
    public WebView mWebView;
    public VerifyWebController webController;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_verifying_identity);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled"})
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // Reads the theme's colorAccent, or 0 if it is not set, and applies it with SRC_IN so the
        // spinner takes that colour; the TypedArray is recycled afterwards.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        ColorFilter cf = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(a.getColor(0, 0), BlendModeCompat.SRC_IN);
        this.mProgressBar.getIndeterminateDrawable().setColorFilter(cf);
        a.recycle();
        if (this.mWebView != null) {
            // An initial scale of 1, together with a wide viewport and overview mode, opens the
            // page zoomed out to fit the screen width.
            this.mWebView.setInitialScale(1);
            WebSettings settings = this.mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE bypasses the cache, so every load goes to the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On API 21 and later, compatibility mode lets an HTTPS page load some HTTP
                // content.
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Some devices render this page wrongly with hardware layers on API 24 to 26
                String productName = Build.PRODUCT;
                if (productName.startsWith("star2lte") || productName.startsWith("star2qlte") || productName.startsWith("starqlte") || productName.startsWith("starlte") || productName.startsWith("zeroflte") || productName.startsWith("zerolte") || productName.startsWith("zenlte") || productName.startsWith("herolte") || productName.startsWith("heroqlte") || productName.startsWith("hero2lte") || productName.startsWith("hero2qlte") || productName.startsWith("dreamlte") || productName.startsWith("dreamqlte") || productName.startsWith("dream2lte") || productName.startsWith("dream2qlte") || productName.startsWith("greatlte") || productName.startsWith("greatqlte") || productName.startsWith("crownlte") || productName.startsWith("crownqlte") || productName.startsWith("gracerlte")) {
                    // Example: a matching product on API 25 falls in 24 to 26 and gets a software
                    // layer, while the same product on API 28 gets hardware; other products get
                    // hardware, and anything below API 19 gets software.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N || Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                        this.mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    } else {
                        this.mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                } else {
                    this.mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                this.mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
        if (this.mWebView != null) {
            WebSettings webSettings = this.mWebView.getSettings();
            // Together these let the page's script request new windows without a user gesture.
            webSettings.setSupportMultipleWindows(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        }
        // The accept-cookie setting applies to the whole app, while the third-party setting on API
        // 21+ applies only to this WebView.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.mWebView, true);
        }
        // The controller is created after every setting is in place and receives this activity as
        // its VerifyListener.
        this.webController = new VerifyWebController(this, this.mWebView);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webController must already have been set by initToolbar; the page URI comes from
        // DeepLinkUrls and the url_path_verify string.
        this.webController.loadPage(DeepLinkUrls.verifyUriBuilder().build(), DeepLinkUrls.verifyUri(getString(R.string.url_path_verify)));
    }

    @Override
    public void onDestroy() {
        // destroy is skipped if the controller was never created, and the base class is torn down
        // after it.
        if (this.webController != null) {
            this.webController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the spinner state when the activity returns, since the page callbacks may have
        // changed progressHidden while it was paused.
        if (progressHidden) {
            setProgressVisible(false);
        } else {
            setProgressVisible(true);
        }
    }

    public final void setProgressVisible(boolean visible) {
        if (this.mProgressBar != null) {
            // runOnUiThread runs the change at once on the UI thread and posts it from any other
            // thread, so callers on any thread can use this; with no bar, nothing happens.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IdentityVerificationActivity.this.mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Page start and a stalled request show the spinner, while redirect and finish hide it; each
     * records the state in progressHidden first so onResume can restore it.
     */
    @Override
    public void onPageStart() {
        progressHidden = false;
        setProgressVisible(true);
    }

    @Override
    public void onRedirect() {
        progressHidden = true;
        setProgressVisible(false);
    }

    @Override
    public void onPageFinish() {
        progressHidden = true;
        setProgressVisible(false);
    }

    @Override
    public void onRequestStall() {
        progressHidden = false;
        setProgressVisible(true);
    }

    @Override
    public void onSuccess(String code) {
        // The dialog is dismissed in doOnTerminate, on both success and error.
        showProgressDialog(getString(R.string.msg_processing), false);
        Observable<Identity> request = ApiClient.getInstance().getIdentityResult(code);
        if (request == null) {
            throw new IllegalArgumentException();
        }
        addDisposable(CommonUtils.onMainThreadRetried(request.subscribeOn(Schedulers.io()), 1L)
                .compose(bindUntilEvent(com.trello.rxlifecycle3.android.ActivityEvent.DESTROY)).doOnTerminate(this::dismissProgressDialog)
                .subscribe(identity -> {
                    // A null identity, or one whose profile is incomplete, counts as a failed
                    // verification.
                    if (identity == null || identity.isProfileIncomplete()) {
                        showErrorAndExit(getString(R.string.error_failed_identity_verifying));
                        return;
                    }
                    // The identity is returned as JSON, keyed by the Identity class name; -1 is
                    // Activity.RESULT_OK.
                    String identityJson = Model.toJson2(identity, Identity.class);
                    Intent data = new Intent();
                    data.putExtra(Identity.class.getName(), identityJson);
                    setResult(-1, data);
                    EventBus bus = EventBus.instance;
                    // ToggleEvent(false, true) is sent on the shared EventBus subject before
                    // finishing, and the failure path sends (true, false).
                    ToggleEvent event = new ToggleEvent(false, true);
                    bus.subject.onNext(event);
                    supportFinishAfterTransition();
                }, e -> {
                    e.printStackTrace();
                    kr.co.priratra.neivee.models.response.Error networkError =
                            kr.co.priratra.neivee.models.response.Error.fromThrowable(e);
                    // Code 401610 selects the expired-verification message; a null error or any
                    // other code gets the generic failure message.
                    if (networkError != null && networkError.code == 401610) {
                        showErrorAndExit(getString(R.string.error_identity_verifying_expired));
                    } else {
                        showErrorAndExit(getString(R.string.error_failed_identity_verifying));
                    }
                }));
    }

    public final void showErrorAndExit(String msg) {
        // The event and the finish happen only in the dialog's callback, so the screen stays until
        // the user dismisses it, and no result is set on this path.
        showAlertDialogWithButtons(msg, android.R.string.ok, 0, true, null, null, dialog -> {
            EventBus bus = EventBus.instance;
            ToggleEvent event = new ToggleEvent(true, false);
            bus.subject.onNext(event);
            supportFinishAfterTransition();
        });
    }

    @Override
    public void onError(String message) {
        showErrorAndExit(message);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and leaves the activity only when there is
        // nothing left to go back to.
        if (this.webController.canGoBack()) {
            this.webController.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
