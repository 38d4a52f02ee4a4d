/*
 * Shows a guide web page on the first page of the group sign-up pager. onViewBound styles and
 * configures wv_guide, hides it, and installs a client that fades the page in once loading ends.
 * onSelected then loads each selection's label as a URL. In GroupRegistrationActivity the label is
 * the spot's verification guide URL.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import app.spot.select.SelectionFragment;
import app.spot.select.Selection2;
import web.view.SilentWebChromeClient;

import kr.co.priratra.neivee.R;

public class GroupRegisterInfoFragment extends SelectionFragment {

    public WebView wv_guide;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_group_register_info, container, false);
    }

    @Override
    public void onSelected(@NonNull Selection2 selection) {
        // A selection made while the view is unbound is delivered once the next view starts.
        if (wv_guide != null) {
            // The label is loaded directly as a URL with no checks, so a null or malformed label
            // is handed to the WebView unchanged.
            wv_guide.loadUrl(selection.label);
        }
    }

    @Override
    public void onViewBound(View view) {
        wv_guide.setBackgroundColor(ResourcesCompat.getColor(getResources(),
                R.color.gray_bg, view.getContext().getTheme()));

        // The view stays hidden until onPageFinished makes it visible, so only the gray background
        // shows while the first page loads.
        wv_guide.setVisibility(View.GONE);

        Context context = getContext();
        WebView web = wv_guide;
        if (context != null && web != null) {
            // A 1 percent initial scale, together with the wide viewport and overview mode below,
            // lets the page open zoomed out to fit the view's width rather than at 100 percent.
            web.setInitialScale(1);

            WebSettings webSettings = web.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDomStorageEnabled(true);
            // Caching is off, so every load fetches the guide from the network again and shows its
            // latest content.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            String product = Build.PRODUCT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The compatibility mode lets an HTTPS page load some insecure subresources. The
                // setting only exists from API 21, hence the check.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            // The listed devices render the page in software on API 24 to 26
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Before API 19 every device uses a software layer. From API 19 every device uses
                // hardware, except the listed product prefixes. For those, N..O means API 24 to
                // 26: a "herolte…" product on API 26 gets software, while the same product on API
                // 28 gets hardware.
                if (product.startsWith("star2lte") || product.startsWith("star2qlte") ||
                        product.startsWith("starqlte") || product.startsWith("starlte") ||
                        product.startsWith("zeroflte") || product.startsWith("zerolte") ||
                        product.startsWith("zenlte") || product.startsWith("herolte") ||
                        product.startsWith("heroqlte") || product.startsWith("hero2lte") ||
                        product.startsWith("hero2qlte") || product.startsWith("dreamlte") ||
                        product.startsWith("dreamqlte") || product.startsWith("dream2lte") ||
                        product.startsWith("dream2qlte") || product.startsWith("greatlte") ||
                        product.startsWith("greatqlte") || product.startsWith("crownlte") ||
                        product.startsWith("crownqlte") || product.startsWith("gracerlte")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                        web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    } else {
                        web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                } else {
                    web.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
            } else {
                web.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }

        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Alpha is reset on every page start, not only the first, so later navigations
                // also fade in instead of drawing half-loaded content.
                view.setAlpha(0f);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                view.setVisibility(View.VISIBLE);
                // After a 200 ms delay, opacity rises from 0 to 1 over 500 ms.
                ViewCompat.animate(view).alpha(1f)
                        .setDuration(500L).setStartDelay(200L)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                // Full opacity is forced at the end, but only if the fragment is
                                // still attached and wv_guide was not cleared by unbind while the
                                // 700 ms animation ran.
                                if (!isDetached() && wv_guide != null) {
                                    wv_guide.setAlpha(1f);
                                }
                            }
                        })
                        .start();
            }
        };
        if (web != null) {
            web.setWebViewClient(client);
        }

        WebChromeClient chromeClient = new SilentWebChromeClient();
        if (web != null) {
            web.setWebChromeClient(chromeClient);
        }
    }
}
