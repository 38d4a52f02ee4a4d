/*
 * Shows either a remote URL or inline HTML, taken from the launch intent, in a WebView inflated
 * late from a ViewStub. initToolbar tints the progress bar and, 100 ms later, inflates and
 * configures the WebView, attaches the client callbacks and calls resumeLoading. resumeLoading
 * then goes through loadContent to load the URL or the HTML. The client's page callbacks change
 * the progress bar and the loading flags. The static pageLoaded flag is shared by every instance
 * and decides the progress bar in onResume.
 */
package kr.co.priratra.neivee.control.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;

import app.network.api.ApiClient;
import app.base.callback.WebViewCallback;
import web.view.IntentWebViewClient;
import web.view.SilentWebChromeClient;

import kr.co.priratra.neivee.R;

public abstract class AppWebViewActivity extends AppbarActivity implements WebViewCallback {
    /**
     * Static, so a value set by one instance is seen by all of them; it starts as true.
     */
    public static boolean pageLoaded = true;
    public boolean loading = false;
    /**
     * Set true in onCreate and cleared by onPageStarted and onPageUpdated; while it is true,
     * onPageFinished shows the progress bar.
     */
    public boolean hasPendingLoad = false;
    /**
     * Also chooses what loadContent loads: true loads the "url" extra, false the "html" extra.
     */
    public boolean showProgress = true;
    public boolean useCacheControl = true;
    /**
     * Becomes true only inside the delayed inflation task; before that resumeLoading returns
     * without loading.
     */
    public boolean webViewReady = false;

    public IntentWebViewClient webViewClient;
    public WebView webView;

    public ViewStub mViewStub;
    public ProgressBar mProgressBar;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_web);
    }

    public String getNoContentMessage() {
        return getString(R.string.error_no_html_content);
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadHtmlFromIntent() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }

        // A missing "html" extra gives null, and loadHtml then shows the no-content error page.
        String html = data.getStringExtra("html");
        loadHtml(html);
    }

    public void loadUrlFromIntent() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }

        String url = data.getStringExtra("url");
        // The client's handled flag and lastUrl are set before the load starts.
        if (webViewClient != null) {
            webViewClient.handled = true;
            webViewClient.lastUrl = url;
        }
        if (webView != null) {
            // Stopping the current load first makes the new URL replace it.
            webView.stopLoading();
            // With useCacheControl true (the default), the headers from ApiClient.getHeaders go
            // with the request; otherwise the URL is loaded with no extra headers.
            if (useCacheControl)
                webView.loadUrl(url, ApiClient.getHeaders());
            else
                webView.loadUrl(url);
        }
    }

    public void hideLoading() {
        setLoading(false);
    }

    public void resumeLoading() {
        // Does nothing when the screen is finishing, a load is already marked, or the WebView is
        // not ready. Only hideLoading clears loading, so a second call after a load started
        // returns at once.
        if (!isFinishing() && !isLoading() && webViewReady) {
            setLoading(true);
            loadContent(showProgress);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        // Reads the theme's colorAccent (0 if it is absent) and tints the spinner with SRC_IN; the
        // TypedArray is recycled after use.
        TypedArray ta = getTheme().obtainStyledAttributes(new int[] {R.attr.colorAccent});
        int color = ta.getColor(0, 0);
        ColorFilter colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.SRC_IN);
        mProgressBar.getIndeterminateDrawable().setColorFilter(colorFilter);
        ta.recycle();

        // The Handler runs on the looper of the calling thread, so the inflation runs 100 ms later
        // on that thread. Until then webView is null, which is why the methods that use it check
        // for null.
        new Handler().postDelayed(() -> {
            webView = (WebView) mViewStub.inflate();
            webViewReady = true;
            if (webView != null) {
                webView.setBackgroundColor(Color.WHITE);
                if (webView != null) {
                    if (webView != null) {
                        // Initial scale 1, together with wide viewport and overview mode, fits the
                        // page to the screen width.
                        webView.setInitialScale(1);

                        WebSettings webSettings = webView.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        webSettings.setUseWideViewPort(true);
                        webSettings.setLoadWithOverviewMode(true);
                        webSettings.setBuiltInZoomControls(false);
                        webSettings.setDomStorageEnabled(true);

                        // Every load skips the cache.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            // From API 21, HTTP content inside HTTPS pages is blocked.
                            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                        }

                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            String product = Build.PRODUCT;
                            // If the product name starts with a listed prefix, API 24 to 26 get
                            // software rendering and other versions get hardware. Other devices on
                            // API 19 and up always get hardware, and API levels below 19 get
                            // software.
                            if (product.startsWith("star2lte") || product.startsWith("star2qlte") || product.startsWith("starqlte")
                                    || product.startsWith("starlte") || product.startsWith("zeroflte") || product.startsWith("zerolte")
                                    || product.startsWith("zenlte") || product.startsWith("herolte") || product.startsWith("heroqlte")
                                    || product.startsWith("hero2lte") || product.startsWith("hero2qlte") || product.startsWith("dreamlte")
                                    || product.startsWith("dreamqlte") || product.startsWith("dream2lte") || product.startsWith("dream2qlte")
                                    || product.startsWith("greatlte") || product.startsWith("greatqlte") || product.startsWith("crownlte")
                                    || product.startsWith("crownqlte") || product.startsWith("gracerlte")) {
                                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N &&
                                        android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O) {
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

                    // The client is given this activity as its WebViewCallback, and the page
                    // callbacks below arrive through it.
                    webViewClient = new IntentWebViewClient(this);
                    webView.setWebViewClient(webViewClient);
                    SilentWebChromeClient webChromeClient = new SilentWebChromeClient();
                    webView.setWebChromeClient(webChromeClient);
                }
            }

            // Starts the first load once setup has finished.
            resumeLoading();
        }, 100);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Shows the progress bar only while hasPendingLoad is set and showProgress is true.
        if (showProgress && hasPendingLoad)
            setProgressVisible(true);
    }

    @Override
    public void onPageUpdated(WebView view, String url) {
        pageLoaded = true;
        hasPendingLoad = false;
        setProgressVisible(false);
        hideLoading();
    }

    @Override
    public void onUrlLoading(WebView view, String url) {
        // With showProgress false, navigation leaves both pageLoaded and the progress bar
        // unchanged.
        if (showProgress) {
            pageLoaded = false;
            setProgressVisible(true);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, CharSequence description, String failingUrl) {
        // Every load error shows the same error page, whatever the error code or URL.
        showErrorPage(getString(R.string.error_failed_loading_page));
    }

    @Override
    public void onPageStarted(WebView view, String url) {
        pageLoaded = true;
        hasPendingLoad = false;
        setProgressVisible(false);
        hideLoading();
    }

    public void showErrorPage(String error) {
        if (webView != null) {
            webView.stopLoading();
            // Fills the html_errorpage resource with the message. Loading about:blank first clears
            // the old page before the data load.
            String htmlData = getString(R.string.html_errorpage, error);
            webView.loadUrl("about:blank");
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
            webView.invalidate();
        }
    }

    public void loadContent(boolean showProgress) {
        if (showProgress)
            loadUrlFromIntent();
        else
            loadHtmlFromIntent();
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setProgressVisible(boolean visible) {
        if (mProgressBar != null) {
            // Posting to the view's queue lets any thread call this method; the visibility change
            // happens later, on the UI thread.
            mProgressBar.post(() -> mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any load, so the first onPageFinished shows the progress bar until a start or
        // update callback clears the flag.
        hasPendingLoad = true;

        if (getIntent() == null) {
            // Without a launch intent there is nothing to load, so the screen closes with its exit
            // transition.
            supportFinishAfterTransition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageLoaded is static, so the last value set by any instance decides whether the bar
        // shows on resume.
        if (pageLoaded)
            setProgressVisible(false);
        else
            setProgressVisible(true);
    }

    public void loadHtml(String html) {
        if (webView != null && html != null) {
            webView.stopLoading();
            // Empty text, or the word "null" in any case, counts as no content. For example "NULL"
            // is replaced by the html_error_msg page.
            boolean notEmpty = !TextUtils.isEmpty(html) && !html.equalsIgnoreCase("null");
            if (!notEmpty) {
                html = getString(R.string.html_error_msg, getNoContentMessage());
            }

            // All content, the error message included, is wrapped in the html_content_wrapper
            // template and loaded with a null base URL.
            String htmlData = getString(R.string.html_content_wrapper, html);
            webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
        } else {
            // A null html or a WebView not yet inflated goes to showErrorPage, which does nothing
            // while webView is null.
            showErrorPage(getNoContentMessage());
        }
    }
}
