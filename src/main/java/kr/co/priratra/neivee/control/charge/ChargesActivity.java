/*
 * Drawer screen that shows the charges web page of the current spot in a WebView. initToolbar
 * finds the spot's charge_url, attaches a swipe-to-refresh controller, sets up the WebView and
 * loads the page. A swipe reloads the same URL after a 1.5 second delay. onDestroy detaches the
 * controller, drops any pending reload, then stops and destroys the WebView.
 */
package kr.co.priratra.neivee.control.charge;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.constant.DrawerMenu;
import app.async.AppHelper;
import web.view.SilentWebChromeClient;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.recycler.SwipeRefreshController;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;
import kr.co.priratra.neivee.models.Spot;

public class ChargesActivity extends DrawerMenuActivity implements SwipeRefreshLayout.OnRefreshListener {

    public SwipeRefreshController refreshController;

    public WebView mWebView;
    public String chargeUrl;

    /**
     * Holds the delayed reload posted by onRefresh; onDestroy clears it so it cannot run on a
     * destroyed WebView.
     */
    private final Handler refreshHandler = new Handler();

    @Override
    public int getLayoutResId() {
        return R.layout.activity_charges;
    }

    @Override public DrawerMenu getCurrentTab() {
        return DrawerMenu.CHARGE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        Spot spot;
        // Takes the first spot whose id equals currentSpotId; if none matches, chargeUrl keeps its
        // earlier value, which is null on first creation.
        for (Spot s : AppHelper.getSpots())
            if (s.id == currentSpotId) {
                spot = s;
                chargeUrl = spot.charge_url;
                break;
            }

        // 새로고침 컨트롤러
        SwipeRefreshController refreshController = new SwipeRefreshController(this);
        refreshController.attachAppBar();
        this.refreshController = refreshController;

        this.refreshController.setRefreshListener(this);

        // 0 is a fully transparent color, so the layout behind shows until the page draws.
        mWebView.setBackgroundColor(0);
        WebView webView = mWebView;
        if (webView != null) {
            // With wide viewport and overview mode, scale 1 opens the page zoomed out to fit the
            // screen width.
            webView.setInitialScale(1);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setDomStorageEnabled(true);
            // No caching, so each load and each refresh fetches the page again.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= 21) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // Software layers are used below API 19, and on API 24 to 26 for devices whose product
            // name starts with a listed prefix; all other cases use hardware layers.
            if (Build.VERSION.SDK_INT >= 19) {
                String product = Build.PRODUCT;
                // Software rendering for these devices on API 24-26
                if (product.startsWith("star2lte") || product.startsWith("star2qlte") || product.startsWith("starqlte")
                        || product.startsWith("starlte") || product.startsWith("zeroflte") || product.startsWith("zerolte")
                        || product.startsWith("zenlte") || product.startsWith("herolte") || product.startsWith("heroqlte")
                        || product.startsWith("hero2lte") || product.startsWith("hero2qlte") || product.startsWith("dreamlte")
                        || product.startsWith("dreamqlte") || product.startsWith("dream2lte") || product.startsWith("dream2qlte")
                        || product.startsWith("greatlte") || product.startsWith("greatqlte") || product.startsWith("crownlte")
                        || product.startsWith("crownqlte") || product.startsWith("gracerlte")) {
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 24 && sdk <= 26) {
                        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // A plain WebViewClient keeps link navigation inside this WebView.
        WebViewClient webViewClient = new WebViewClient();
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
        }
        SilentWebChromeClient webChromeClient = new SilentWebChromeClient();
        if (webView != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        mWebView.loadUrl(chargeUrl);
    }

    @Override public void onDestroy() {
        if (refreshController != null)
            refreshController.detachAppBar();

        // Pending reloads are removed before the WebView is destroyed.
        refreshHandler.removeCallbacksAndMessages(null);
        if(mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }

        super.onDestroy();
    }

    @Override public void onRefresh() {
        // The spinner is stopped 1500 ms later, right after the reload is issued, not when the
        // page finishes loading.
        refreshHandler.postDelayed(() -> {
            mWebView.loadUrl(chargeUrl);
            refreshController.mSwipeRefreshLayout.setRefreshing(false);
        }, 1500);
    }
}
