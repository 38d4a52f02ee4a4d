/*
 * Shows a payment receipt: the charge and buyer name in native views above a WebView that loads a
 * receipt URL passed in the launching intent. initToolbar sets up the WebView for uncached wide
 * pages with JavaScript and popups, and attaches a page client and a ReceiptChromeClient. onCreate
 * checks the extras, remembers the URL's host, fills the header and posts the load. The progress
 * bar is hidden when the first page from that host finishes, or by PopupViewClient once a popup's
 * first URL has settled. ScrollSizeBridge lets popup pages report their height, so each popup is
 * resized to fit below the header.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.async.AppPreferences;
import app.ui2.TextHelper;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.ui.TouchDelegateWebView;

public class ReceiptInfoActivity extends AppbarActivity {
    public NestedScrollView nestedscrollview;
    public ConstraintLayout v_top;
    public FrameLayout v_content;
    public TouchDelegateWebView webview;
    public TextView tv_buyer;
    public TextView tv_charge;
    public ProgressBar progress_bar;

    /**
     * True while the last touch in a popup hit a link. ReceiptChromeClient's touch listener sets
     * it, closing a popup clears it, and PopupViewClient reads it to skip its first-load handling.
     */
    public boolean linkTouched = false;
    /**
     * Authority of the receipt URL. It is cleared once a page from it finishes, so only the first
     * match hides the progress bar.
     */
    public String expectedHost;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_receipt);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        webview.setBackgroundColor(Color.WHITE);
        progress_bar.setVisibility(View.VISIBLE);

        if (webview != null) {
            webview.setInitialScale(1);
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            // The same layer-type choice as for popups in ReceiptChromeClient, based on product
            // prefix and API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String product = Build.PRODUCT;

                if (product.startsWith("star2lte")
                        || product.startsWith("star2qlte")
                        || product.startsWith("starqlte")
                        || product.startsWith("starlte")
                        || product.startsWith("zeroflte")
                        || product.startsWith("zerolte")
                        || product.startsWith("zenlte")
                        || product.startsWith("herolte")
                        || product.startsWith("heroqlte")
                        || product.startsWith("hero2lte")
                        || product.startsWith("hero2qlte")
                        || product.startsWith("dreamlte")
                        || product.startsWith("dreamqlte")
                        || product.startsWith("dream2lte")
                        || product.startsWith("dream2qlte")
                        || product.startsWith("greatlte")
                        || product.startsWith("greatqlte")
                        || product.startsWith("crownlte")
                        || product.startsWith("crownqlte")
                        || product.startsWith("gracerlte")) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O)
                        webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    else
                        webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else
                    webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            } else
                webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Multiple-window support is what sends window.open calls to
        // ReceiptChromeClient.onCreateWindow.
        if (webview != null) {
            WebSettings settings = webview.getSettings();
            settings.setSupportMultipleWindows(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        }

        WebViewClient viewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url != null) {
                    // getAuthority includes any port, so a URL with an explicit port matches only
                    // the same port; case is ignored.
                    String host = Uri.parse(url).getAuthority();
                    if (host != null && host.equalsIgnoreCase(expectedHost)) {
                        progress_bar.setVisibility(View.GONE);
                        // Once expectedHost is cleared, equalsIgnoreCase(null) is false, so later
                        // page loads leave the progress bar alone.
                        expectedHost = null;
                    }
                }
            }
        };
        if (webview != null) {
            webview.setWebViewClient(viewClient);
        }

        // 웹크롬 처리
        ReceiptChromeClient chromeClient = new ReceiptChromeClient(this);
        if (webview != null)
            webview.setWebChromeClient(chromeClient);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or an empty url extra both close the screen with an error toast. The
        // return keeps the rest of onCreate from touching the views.
        if (intent == null) {
            Toast.makeText(this, R.string.error_get_receipt_info, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        int charge = intent.getIntExtra("charge", 0);
        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, R.string.error_get_receipt_info, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        expectedHost = Uri.parse(url).getAuthority();

        tv_charge.setText(getString(R.string.format_currency, TextHelper.formatNumber(charge)));
        User user = AppPreferences.getUser();
        // With no stored user, the buyer text is set to null and the view shows nothing.
        tv_buyer.setText(user != null ? user.name : null);
        // Posting the load to the view's queue makes it run after this onCreate pass instead of
        // during it.
        webview.post(() -> {
            webview.loadUrl(url);
        });

    }

    @Override
    public void onDestroy() {
        if (webview != null)
            webview.stopLoading();

        // Only the last child of v_content is checked, which is the popup added most recently, and
        // it is stopped only if it carries the popup tag. With no children, getChildAt(-1) returns
        // null and the check fails.
        View v = v_content.getChildAt(v_content.getChildCount() - 1);
        if (v instanceof TouchDelegateWebView)
            if(TouchDelegateWebView.class.getSimpleName().equals(v.getTag())) {
                ((TouchDelegateWebView) v).stopLoading();
            }
        super.onDestroy();
    }

    public class ScrollSizeBridge {
        public TouchDelegateWebView webView;

        public ScrollSizeBridge(TouchDelegateWebView webView) {
            this.webView = webView;
        }


        // 스크롤 영역 높이에서 상단 영역과 여백을 뺀 높이로 웹뷰 높이를 맞춤
        @JavascriptInterface
        public void getSize(float height) {
            int webHeight = nestedscrollview.getHeight();
            int receiptTitleHeight = v_top.getHeight();
            // The popup's height comes out as the scroll view height less the header less 16 dp
            // twice, and the page height cancels out. Example: page 2000, scroll view 1800, header
            // 300 and 16 dp = 48 px give padding (2000 - 1500) + 96 = 596 and a height of 2000 -
            // 596 = 1404, which is 1800 - 300 - 96.
            int padding = ((int) height - (webHeight - receiptTitleHeight)) + ((int) DensityUtils.dpToPx(webView.getContext(), 16) * 2);
            webView.getLayoutParams().height = (int) height - padding;
            // Bridge methods run on a WebView background thread, so the layout request is posted
            // to the view, 100 ms later, instead of being made here.
            webView.postDelayed(() -> {
                webView.requestLayout();
            }, 100);
        }
    }
}
