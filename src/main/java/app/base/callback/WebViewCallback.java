/*
 * Callback set for WebView page events: load errors with code, description and failing URL, plus
 * page start, finish, update and URL loading.
 */
package app.base.callback;

import android.webkit.WebView;

public interface WebViewCallback {
    void onReceivedError(WebView view, int errorCode, CharSequence description,
                         String failingUrl);
    void onPageStarted(WebView view, String url);
    void onPageFinished(WebView view, String url);
    void onPageUpdated(WebView view, String url);
    void onUrlLoading(WebView view, String url);
}
