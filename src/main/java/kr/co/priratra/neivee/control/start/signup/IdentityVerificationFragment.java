/*
 * Hosts a web identity check in a WebView and, when the page's success callback delivers a
 * transaction id, fetches the verified identity from the API and pushes it into the shared view
 * model. VerifyWebController drives the page and calls back through the VerifyListener methods,
 * which show or hide the progress bar or open an error dialog. The visible and identified flags
 * come from setMenuVisibility and onIdentityChanged, and notifyIfReady pauses the host's loading
 * whenever both are true; dismissing an error dialog resumes it. onViewBound needs the view fields
 * set by the binding class first, builds the controller there, and onDestroyView destroys it.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import io.reactivex.Observable;

import app.network.api.ApiClient;
import app.base.callback.ScrollCallbacks;
import app.model.ObservableViewModel;
import app.util.common.CommonUtils;
import signup.IdentityFragment;
import web.view.VerifyListener;
import web.view.VerifyWebController;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.BaseActivity;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.response.Error;

public class IdentityVerificationFragment extends IdentityFragment implements VerifyListener {

    /**
     * Static, so it is shared by every instance; notifyIfReady holds it as well as the instance
     * monitor, which serializes readiness checks across all instances.
     */
    public static final Object lock = new Object();

    /**
     * Created in onViewBound with this fragment as its listener, and destroyed in onDestroyView;
     * it stays null if the view was never bound.
     */
    public VerifyWebController webViewHelper;

    /**
     * Set by the view binding class and nulled again on unbind, which is why the code null-checks
     * it before use.
     */
    public WebView mWebView;

    public ProgressBar mProgressBar;

    /**
     * Holds the last value passed to setMenuVisibility and serves as the "page is showing" half of
     * the readiness check.
     */
    public boolean visible;
    public boolean identified;

    /**
     * Stores the identity and its verified flag, then rechecks readiness; for example, identified
     * true while visible is false does nothing until setMenuVisibility(true) arrives.
     */
    @Override
    public void onIdentityChanged(@NonNull Identity identity) {
        this.identity = identity;
        identified = identity.isIdentified;
        notifyIfReady();
    }

    /**
     * Success callback from the web page: shows a progress indicator, then asks the API for the
     * verified identity behind the transaction id.
     */
    @Override
    public void onSuccess(String transactionId) {
        showProgress(getString(R.string.msg_processing), false);
        Observable<Identity> identityResult = ApiClient.getInstance().getIdentityResult(transactionId);
        // getIdentityResult must return a stream; a null one aborts with IllegalArgumentException
        // before anything subscribes.
        if (identityResult == null) throw new IllegalArgumentException();
        // The request is subscribed on the IO scheduler, then passed to
        // CommonUtils.onMainThreadRetried with 1L and bound so it ends at DETACH; doOnTerminate
        // dismisses the progress on completion or error, but not when the lifecycle binding
        // disposes it.
        Observable<Identity> task = CommonUtils.onMainThreadRetried(identityResult.subscribeOn(io.reactivex.schedulers.Schedulers.io()), 1L)
            .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH))
            .doOnTerminate(this::dismissProgress);
        addDisposable(task.subscribe(identity -> {
            // A null result or an incomplete profile counts as failure: it shows the dialog and
            // stores nothing.
            if (identity == null || identity.isProfileIncomplete()) {
                showErrorDialog(getString(R.string.error_failed_identity_verifying));
            } else {
                Bundle arguments = getArguments();
                // Missing arguments count as account creation because the flag defaults to true.
                if (arguments == null || arguments.getBoolean("creating_account", true)) {
                    // If an identity is already held, the five verified fields are merged into it
                    // and it is pushed; otherwise the fetched identity itself is flagged and
                    // pushed.
                    Identity i = getIdentity();
                    if (i != null) {
                        i.isIdentified = !identity.isProfileIncomplete();
                        i.birthdate = identity.birthdate;
                        i.phone = identity.phone;
                        i.gender = identity.gender;
                        i.name = identity.name;
                        ObservableViewModel viewModel = this.viewModel;
                        if (viewModel != null) {
                            viewModel.setData(i);
                        }
                    } else {
                        identity.isIdentified = !identity.isProfileIncomplete();
                        ObservableViewModel viewModel = this.viewModel;
                        if (viewModel != null) {
                            viewModel.setData(identity);
                        }
                    }
                }
            }
        }, throwable -> {
            throwable.printStackTrace();
            // Error code 401610 selects the expired message; any other code, or an error that
            // yields no Error, gets the generic failure text (e.g. code 500 gives the generic
            // message).
            Error error = Error.fromThrowable(throwable);
            showErrorDialog(error != null && error.code == 401610 ? getString(R.string.error_identity_verifying_expired) : getString(R.string.error_failed_identity_verifying));
        }));
    }

    /**
     * Posts to the progress bar's message queue so WebView callbacks on other threads can call it;
     * GONE rather than INVISIBLE also frees the bar's layout space.
     */
    public final void setProgressVisible(boolean visible) {
        if (mProgressBar != null) {
            mProgressBar.post(() -> mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE));
        }
    }

    /**
     * Page start and request stall show the progress bar; page finish and redirect hide it.
     */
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

    @Override
    public void onDestroyView() {
        // The controller is destroyed after super returns; the null check covers a view that was
        // never bound.
        super.onDestroyView();
        if (webViewHelper != null) {
            webViewHelper.destroy();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Notifies the host activity once the identity is verified and this page is visible.
     */
    public final synchronized void notifyIfReady() {
        // pauseLoading runs only when both flags are true and the host activity implements
        // ScrollCallbacks; otherwise nothing happens.
        synchronized (lock) {
            if (identified && visible) {
                if (getActivity() instanceof ScrollCallbacks) {
                    ((ScrollCallbacks) getActivity()).pauseLoading();
                }
            }
        }
    }

    /**
     * Menu visibility is used as the visibility signal for this page, and each change triggers a
     * readiness check.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        this.visible = visible;
        notifyIfReady();
    }

    /**
     * Shows a dialog only if the host is a BaseActivity; dismissing it calls resumeLoading, which
     * undoes the pauseLoading from notifyIfReady.
     */
    public final void showErrorDialog(String message) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showAlertDialogWithButtons(message, android.R.string.ok, 0, true, null, null, dialog -> {
                if (getActivity() instanceof ScrollCallbacks) {
                    ((ScrollCallbacks) getActivity()).resumeLoading();
                }
            });
        }
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching to the container; the caller attaches the view and then calls
        // onViewBound.
        return inflater.inflate(R.layout.layout_verifying_identity, container, false);
    }

    @Override
    public void onViewBound(View view) {
        if (getActivity() != null) {
            // Reads the theme's accent color (0 if it is unset), tints the progress drawable with
            // SRC_IN, then recycles the TypedArray as the API requires.
            TypedArray typedArray = getActivity().getTheme().obtainStyledAttributes(new int[]{R.attr.colorAccent});
            mProgressBar.getIndeterminateDrawable().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(typedArray.getColor(0, 0), BlendModeCompat.SRC_IN));
            typedArray.recycle();
        }

        Context ctx = getContext();
        WebView wv = mWebView;
        if (ctx != null && wv != null) {
            // An initial scale of 1 together with a wide viewport and overview mode makes the page
            // load zoomed out to fit the screen width.
            wv.setInitialScale(1);

            WebSettings settings = wv.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);

            settings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes every load fetch from the network, so no stale verification page
            // is shown.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mixed-content settings exist only from API 21, hence the version check.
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
                        wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    wv.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                // Below API 19 every device uses a software layer.
                wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // This runs apart from the context check above, so these settings apply even when
        // getContext() returned null.
        if (mWebView != null) {
            WebSettings settings = mWebView.getSettings();
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        }

        // CookieManager is a process-wide singleton, so accepting cookies affects every WebView in
        // the app; the third-party setting is per-WebView and needs API 21.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        // Built after all WebView settings are applied; setting the listener routes every page
        // callback to this fragment.
        webViewHelper = new VerifyWebController(getContext(), mWebView);
        webViewHelper.listener = this;
    }

    @Override
    public void onRedirect() {
        setProgressVisible(false);
    }

    @Override
    public void onError(String message) {
        showErrorDialog(message);
    }

    /**
     * canRetry, hasMore and isActive return fixed true values, and reset does nothing.
     */
    @Override
    public boolean canRetry() {
        return true;
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isActive() {
        return true;
    }
}
