/*
 * Shows the FAQ web page inside the drawer-menu screen and reloads it when the user pulls to
 * refresh. initToolbar creates the swipe-refresh controller, configures mWebView and loads the FAQ
 * URI built from DeepLinkUrls.webUriBuilder(). mWebView is dereferenced at the first configuration
 * step, so FaqsActivity_ViewBinding has to have set it before initToolbar runs. onRefresh queues a
 * delayed reload on refreshHandler. onDestroy clears every queued callback before it destroys the
 * WebView, so a pending reload cannot reach a destroyed view.
 */
package kr.co.priratra.neivee.control.question;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordavel.channel.plugin.android.ChannelIO;

import app.common.constant.DeepLinkUrls;
import app.common.constant.DrawerMenu;
import web.view.SilentWebChromeClient;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.recycler.SwipeRefreshController;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity;

public class FaqsActivity extends DrawerMenuActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Assigned by FaqsActivity_ViewBinding from R.id.webview, and set back to null by its unbind.
     */
    public WebView mWebView;
    public SwipeRefreshController swipeRefreshController;

    /**
     * Created with the looper of the thread that constructs the activity, so the delayed reloads
     * posted by onRefresh run on that thread.
     */
    private final Handler refreshHandler = new Handler();

    @Override
    public DrawerMenu getCurrentTab() {
        return DrawerMenu.FAQ;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_faq;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // The controller gets this activity as its refresh listener, so a pull gesture ends in
        // onRefresh.
        swipeRefreshController = new SwipeRefreshController(this);
        swipeRefreshController.attachAppBar();
        swipeRefreshController.setRefreshListener(this);

        // Transparent background.
        mWebView.setBackgroundColor(Color.TRANSPARENT);

        // Config WebView
        if (mWebView != null) {
            // A scale of 1 percent, together with the wide-viewport and overview-mode settings
            // below, makes the page open zoomed out to fit the screen width.
            mWebView.setInitialScale(1);

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            // With LOAD_NO_CACHE, every load goes to the network instead of the cache, including
            // the reloads from onRefresh.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Blocks HTTP subresources inside an HTTPS page. This setting exists only from
                // API 21.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }

            // Choose the layer type by device model and SDK level
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Products whose Build.PRODUCT starts with one of these prefixes get the software
                // layer only on SDK 24 through 26 (N, N_MR1 and O). At SDK 27 or above, and on
                // every other product from KITKAT up, the WebView uses the hardware layer.
                if (Build.PRODUCT.startsWith("star2lte")
                        || Build.PRODUCT.startsWith("star2qlte")
                        || Build.PRODUCT.startsWith("starqlte")
                        || Build.PRODUCT.startsWith("starlte")
                        || Build.PRODUCT.startsWith("zeroflte")
                        || Build.PRODUCT.startsWith("zerolte")
                        || Build.PRODUCT.startsWith("zenlte")
                        || Build.PRODUCT.startsWith("herolte")
                        || Build.PRODUCT.startsWith("heroqlte")
                        || Build.PRODUCT.startsWith("hero2lte")
                        || Build.PRODUCT.startsWith("hero2qlte")
                        || Build.PRODUCT.startsWith("dreamlte")
                        || Build.PRODUCT.startsWith("dreamqlte")
                        || Build.PRODUCT.startsWith("dream2lte")
                        || Build.PRODUCT.startsWith("dream2qlte")
                        || Build.PRODUCT.startsWith("greatlte")
                        || Build.PRODUCT.startsWith("greatqlte")
                        || Build.PRODUCT.startsWith("crownlte")
                        || Build.PRODUCT.startsWith("crownqlte")
                        || Build.PRODUCT.startsWith("gracerlte")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        // Software layer on these models for SDK 24 to 26
                        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                // Below KITKAT, every device uses the software layer.
                mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        // Config WebView Client
        WebViewClient mInnerWebViewClient = new WebViewClient();
        if (mWebView != null) {
            mWebView.setWebViewClient(mInnerWebViewClient);
        }

        SilentWebChromeClient mWebChromeClient = new SilentWebChromeClient();
        if (mWebView != null) {
            mWebView.setWebChromeClient(mWebChromeClient);
        }

        // appendEncodedPath adds the slashes as path separators rather than percent-encoding them,
        // so the FAQ page resolves below the base web URI.
        Uri uriWebView = DeepLinkUrls.webUriBuilder()
                .appendEncodedPath("faq/html/faq.home.html")
                .build();

        mWebView.loadUrl(uriWebView.toString());
    }

    /**
     * Called by the view binding on a debounced click of btn_channelio. It hands this activity to
     * ChannelIO.open.
     */
    public void launchHelp() {
        ChannelIO.open(this);
    }

    @Override
    public void onDestroy() {
        if (swipeRefreshController != null) {
            swipeRefreshController.detachAppBar();
        }
        // Passing null removes every pending reload posted by onRefresh, so none can run against
        // the WebView that is destroyed just below.
        refreshHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The reload runs after 1500 ms, so the refresh spinner stays up for that long. It
        // rebuilds the same FAQ URI as initToolbar and then stops the spinner through the
        // controller's layout.
        refreshHandler.postDelayed(() -> {
            Uri uriWebView = DeepLinkUrls.webUriBuilder()
                    .appendEncodedPath("faq/html/faq.home.html")
                    .build();
            mWebView.loadUrl(uriWebView.toString());

            swipeRefreshController.mSwipeRefreshLayout.setRefreshing(false);
        }, 1500);
    }
}
