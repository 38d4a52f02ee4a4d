/*
 * Opens JavaScript popups from the receipt WebView as stacked views inside the activity's
 * v_content container, and removes them when the page closes the window. onCreateWindow hides the
 * opener and builds a TouchDelegateWebView with the same rendering settings as the main view. It
 * gives the popup a PopupViewClient and this client, adds it to the layout and hands it to the
 * engine through the message transport. Each popup is mapped to its opener so that onCloseWindow
 * can show the opener again. popupUrl is shared with PopupViewClient and is reset on every open
 * and close, so the next popup's first started URL is recorded.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import web.view.SilentWebChromeClient;

import kr.co.priratra.neivee.ui.TouchDelegateWebView;

public class ReceiptChromeClient extends SilentWebChromeClient {
    /**
     * The first URL started in the current popup, null between popups. Being a single field, with
     * nested popups it follows the newest one.
     */
    public String popupUrl;
    public final ReceiptInfoActivity activity;
    private final Map<WebView, WebView> openers = new HashMap<>();

    public ReceiptChromeClient(ReceiptInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);

        // Clearing the flag lets PopupViewClient's first-load handling run again.
        if (activity.linkTouched)
            activity.linkTouched = false;

        // Removing the view drops the popup from the layout. The opener is shown again.
        activity.v_content.removeView(window);
        // remove returns null for a window this client did not open, and then no view is shown
        // again.
        WebView opener = openers.remove(window);
        if (opener != null)
            opener.setVisibility(View.VISIBLE);
        popupUrl = null;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "AddJavascriptInterface"})
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        // 팝업 URL을 초기화함
        popupUrl = null;

        view.setVisibility(View.GONE);

        // 팝업을 TouchDelegateWebView로 생성
        TouchDelegateWebView newWebView = new TouchDelegateWebView(view.getContext());
        openers.put(newWebView, view);
        newWebView.setDisallowParentIntercept(true);
        // Page scripts see the bridge as "android"; PopupViewClient calls android.getSize to size
        // this popup.
        newWebView.addJavascriptInterface(activity.new ScrollSizeBridge(newWebView), "android");
        // The class-name tag lets ReceiptInfoActivity.onDestroy recognise a popup among
        // v_content's children.
        newWebView.setTag(TouchDelegateWebView.class.getSimpleName());

        // 링크를 터치했는지 기록함
        newWebView.setOnTouchListener((v, event) -> {
            WebView webView = (WebView) v;
            WebView.HitTestResult hitTestResult = webView.getHitTestResult();

            if (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                if (!TextUtils.isEmpty(hitTestResult.getExtra())) {
                    activity.linkTouched = true;
                    return false;
                }
            }
            activity.linkTouched = false;
            return false;
        });

        if (view.getContext() != null) {
            newWebView.setInitialScale(1);
            WebSettings settings = newWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String product = Build.PRODUCT;

                // Products matching any of the listed prefixes use software layers on API N
                // through O and hardware layers otherwise. Other products use hardware layers, and
                // releases before KitKat use software layers.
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
                        newWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    else
                        newWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                } else
                    newWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            } else
                newWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }


        // These settings are applied whatever the context check gives, and after it. As a result
        // built-in zoom ends up enabled with the on-screen controls hidden, and popups can open
        // further popups that come back to this client.
        WebSettings settings = newWebView.getSettings();
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);


        newWebView.setWebViewClient(new PopupViewClient(this));
        newWebView.setWebChromeClient(this);
        // WRAP_CONTENT lets the height follow the page until ScrollSizeBridge.getSize sets a fixed
        // height.
        activity.v_content.addView(newWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The transport hands the new view to the engine, and sending the message completes window
        // creation. Returning true tells the WebView that a window was created.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(newWebView);
        resultMsg.sendToTarget();
        return true;
    }
}
