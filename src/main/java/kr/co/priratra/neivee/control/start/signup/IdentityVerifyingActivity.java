/*
 * Activity form of the same web identity check. onCreate loads the verification page through
 * VerifyWebController, and the VerifyListener callbacks toggle the progress bar or fail with a
 * dialog. On success it fetches the identity, serializes it to JSON, and then either starts
 * SignupStepsActivity or returns the JSON as the activity result; after that it posts a
 * ToggleEvent and finishes. Any failure shows a dialog whose dismissal posts the opposite
 * ToggleEvent and finishes.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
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

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.event.bus.EventBus;
import app.event.bus.ToggleEvent;
import app.common.constant.DeepLinkUrls;
import app.async.AppHelper;
import app.util.common.CommonUtils;
import web.view.VerifyListener;
import web.view.VerifyWebController;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.response.Error;

@Deprecated
public class IdentityVerifyingActivity extends AppbarActivity implements VerifyListener {

    public VerifyWebController webViewHelper;

    public WebView mWebView;

    public ProgressBar mProgressBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_verifying_identity);
    }

    /**
     * Configures the progress tint and the WebView exactly as the fragment variant does, then
     * creates the controller; mProgressBar is dereferenced without a null check, so binding must
     * have run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
        mProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(typedArray.getColor(0, 0), BlendModeCompat.SRC_IN));
        typedArray.recycle();

        if (mWebView != null) {
            mWebView.setInitialScale(1);

            WebSettings settings = mWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);

            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String model = Build.PRODUCT;
                // The listed devices render with a software layer on API 24 to 26
                if (model.startsWith("star2lte") || model.startsWith("star2qlte") || model.startsWith("starqlte") || model.startsWith("starlte")
                    || model.startsWith("zeroflte") || model.startsWith("zerolte") || model.startsWith("zenlte")
                    || model.startsWith("herolte") || model.startsWith("heroqlte") || model.startsWith("hero2lte") || model.startsWith("hero2qlte")
                    || model.startsWith("dreamlte") || model.startsWith("dreamqlte") || model.startsWith("dream2lte") || model.startsWith("dream2qlte")
                    || model.startsWith("greatlte") || model.startsWith("greatqlte") || model.startsWith("crownlte") || model.startsWith("crownqlte")
                    || model.startsWith("gracerlte")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        if (mWebView != null) {
            WebSettings settings = mWebView.getSettings();
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        // webViewHelper is assigned only here, so this must run before onCreate calls loadPage.
        webViewHelper = new VerifyWebController(this, mWebView);
    }

    @Override
    public void onSuccess(String transactionId) {
        // Fetches the identity for the transaction id on the IO scheduler, bound so it ends at
        // DESTROY, with the progress dialog dismissed on completion or error.
        showProgressDialog(getString(R.string.msg_processing), false);
        Observable<Identity> identityResult = ApiClient.getInstance().getIdentityResult(transactionId);
        // A null stream aborts with IllegalArgumentException before anything subscribes.
        if (identityResult == null) throw new IllegalArgumentException();
        Observable<Identity> task = CommonUtils.onMainThreadRetried(identityResult.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnTerminate(this::dismissProgressDialog);
        addDisposable(task.subscribe(identity -> {
            if (identity == null || identity.isProfileIncomplete()) {
                showErrorAndExit(getString(R.string.error_failed_identity_verifying));
            } else {
                // Copies the "terms" extra (0 if absent) into the identity before it is
                // serialized.
                identity.settings = getIntent().getShortExtra("terms", (short) 0);
                String json = Model.toJson2(identity, Identity.class);
                // The JSON travels under the Identity class name as key; the default true starts
                // signup, while false returns RESULT_OK to the caller.
                if (getIntent().getBooleanExtra("creating_account", true)) {
                    Intent it = new Intent(getApplicationContext(), SignupStepsActivity.class);
                    it.putExtra(Identity.class.getName(), json);
                    AppHelper.startWithTransition(this, it, null);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(Identity.class.getName(), json);
                    setResult(RESULT_OK, intent);
                }
                EventBus bus = EventBus.instance;
                // Success posts ToggleEvent(false, true), while the error path posts
                // ToggleEvent(true, false); then the activity finishes with its transition.
                bus.subject.onNext(new ToggleEvent(false, true));
                supportFinishAfterTransition();
            }
        }, throwable -> {
            throwable.printStackTrace();
            Error error = Error.fromThrowable(throwable);
            // Code 401610 maps to the expired message; any other failure maps to the generic one.
            showErrorAndExit(error != null && error.code == 401610 ? getString(R.string.error_identity_verifying_expired) : getString(R.string.error_failed_identity_verifying));
        }));
    }

    /**
     * The activity finishes only when the dialog is dismissed, so the user always sees the message
     * first.
     */
    public final void showErrorAndExit(String message) {
        showAlertDialogWithButtons(message, android.R.string.ok, 0, true, null, null, dialog -> {
            EventBus bus = EventBus.instance;
            bus.subject.onNext(new ToggleEvent(true, false));
            supportFinishAfterTransition();
        });
    }

    @Override
    public void onPageStart() {
        setProgressVisible(true);
    }

    @Override
    public void onPageFinish() {
        setProgressVisible(false);
    }

    @Override
    public void onRequestStall() {
        setProgressVisible(true);
    }

    /**
     * Back steps through WebView history first and leaves the activity only when there is no page
     * to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webViewHelper.canGoBack()) {
            webViewHelper.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs webViewHelper from initToolbar; if that has not run, this throws
        // NullPointerException.
        webViewHelper.loadPage(DeepLinkUrls.verifyUriBuilder().build(), DeepLinkUrls.verifyUri(getString(R.string.url_path_verify)));
    }

    @Override
    public void onDestroy() {
        // The controller is destroyed before super.onDestroy runs.
        if (webViewHelper != null) {
            webViewHelper.destroy();
        }
        super.onDestroy();
    }

    public final void setProgressVisible(boolean visible) {
        if (mProgressBar != null) {
            // runOnUiThread applies the change directly when already on the main thread and posts
            // it otherwise.
            runOnUiThread(() -> mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public void onRedirect() {
        setProgressVisible(false);
    }

    @Override
    public void onError(String message) {
        showErrorAndExit(message);
    }
}
