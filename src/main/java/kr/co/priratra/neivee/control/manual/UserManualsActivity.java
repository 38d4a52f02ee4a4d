/*
 * Shows the system manual web page inside a drawer-menu screen with swipe-to-refresh. initToolbar
 * builds the SwipeRefreshController, configures the WebView (JavaScript, wide viewport, no cache,
 * layer type chosen by device and OS level) and loads the manual URL; a swipe reloads the same URL
 * after a delay. mWebView must already be bound when initToolbar runs, and the handler, controller
 * and WebView are released in onDestroy.
 */
package kr.co.priratra.neivee.control.manual;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.constant.DeepLinkUrls;
import app.common.constant.DrawerMenu;
import app.async.AppHelper;
import web.view.SilentWebChromeClient;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.recycler.SwipeRefreshController;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;

public class UserManualsActivity extends DrawerMenuActivity implements SwipeRefreshLayout.OnRefreshListener {

    public WebView mWebView;

    public SwipeRefreshController refreshController;

    /**
     * Tied to the looper of the thread that constructs the activity; onRefresh posts its delayed
     * reload here and onDestroy drops any pending one.
     */
    private final Handler refreshHandler = new Handler();

    @Override
    public DrawerMenu getCurrentTab() {
        return DrawerMenu.MANUAL;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // Swipe Refresh Layout
        SwipeRefreshController refreshController = new SwipeRefreshController(this);
        refreshController.attachAppBar();

        this.refreshController = refreshController;
        refreshController.setRefreshListener(this);
        mWebView.setBackgroundColor(Color.argb(0, 0, 0, 0));

        if (mWebView != null) {
            mWebView.setInitialScale(1);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            // LOAD_NO_CACHE fetches the manual from the network each time, so a reload shows the
            // server's current page.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The mixed-content setter exists only from Lollipop on; this mode blocks HTTP
                // resources on an HTTPS page.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String phoneModel = Build.PRODUCT;
                // Products whose name starts with one of these prefixes get software rendering on
                // API 24 to 26 and hardware rendering on other levels; every other product gets
                // hardware rendering, and below KitKat all get software.
                if (phoneModel.startsWith("star2lte") ||
                        phoneModel.startsWith("star2qlte") ||
                        phoneModel.startsWith("starqlte") ||
                        phoneModel.startsWith("starlte") ||
                        phoneModel.startsWith("zeroflte") ||
                        phoneModel.startsWith("zerolte") ||
                        phoneModel.startsWith("zenlte") ||
                        phoneModel.startsWith("herolte") ||
                        phoneModel.startsWith("heroqlte") ||
                        phoneModel.startsWith("hero2lte") ||
                        phoneModel.startsWith("hero2qlte") ||
                        phoneModel.startsWith("dreamlte") ||
                        phoneModel.startsWith("dreamqlte") ||
                        phoneModel.startsWith("dream2lte") ||
                        phoneModel.startsWith("dream2qlte") ||
                        phoneModel.startsWith("greatlte") ||
                        phoneModel.startsWith("greatqlte") ||
                        phoneModel.startsWith("crownlte") ||
                        phoneModel.startsWith("crownqlte") ||
                        phoneModel.startsWith("gracerlte")) {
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

        WebViewClient webViewClient = new WebViewClient();
        if (mWebView != null) {
            mWebView.setWebViewClient(webViewClient);
        }

        SilentWebChromeClient chromeClient = new SilentWebChromeClient();
        if (mWebView != null) {
            mWebView.setWebChromeClient(chromeClient);
        }

        // The same address onRefresh builds: the web base from DeepLinkUrls with the encoded path
        // manual/system_manual appended.
        mWebView.loadUrl(DeepLinkUrls.webUriBuilder().appendEncodedPath("manual/system_manual").build().toString());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_manuals;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getString(R.string.fb_sc_user_manual).equals(getString(R.string.fb_sc_user_manual))) {
            // A user counts as new when the last-screen set lacks the signup-done screen name;
            // only then is guidebook_old logged.
            boolean isNewbie = !AppHelper.getLastScreen().getSet().contains(getString(R.string.fb_sc_signup_done));
            if (isNewbie) {
                logAnalyticsEvent("guidebook_old", null);
            }
        }
    }

    @Override
    public void onRefresh() {
        // After 1500 ms the page is reloaded and the spinner stopped; the spinner stops right
        // after loadUrl is called, not when the page finishes loading.
        refreshHandler.postDelayed(() -> {
            mWebView.loadUrl(DeepLinkUrls.webUriBuilder().appendEncodedPath("manual/system_manual").build().toString());
            refreshController.mSwipeRefreshLayout.setRefreshing(false);
        }, 1500);
    }

    @Override
    public void onDestroy() {
        // Pending reloads are removed first so none runs against a destroyed WebView.
        refreshHandler.removeCallbacksAndMessages(null);
        if (refreshController != null) {
            refreshController.detachAppBar();
        }
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
