/*
 * Watches page loads inside a receipt popup WebView. On the first finished load of each new last
 * path segment, it adds a viewport meta tag and then either reloads the popup's first URL or asks
 * the page for its scroll height. It shares popupUrl and the activity's linkTouched flag with
 * ReceiptChromeClient: onPageStarted records the popup's first URL and arms firstLoad when the
 * path segment changes, and onPageFinished uses it up. For the popup's first URL the sequence is:
 * start (arm), finish (inject, reload), start again (same segment, stays unarmed), finish (hide
 * the progress bar).
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PopupViewClient extends WebViewClient {
    /**
     * Armed in onPageStarted and cleared on the first matching finish, so the viewport meta tag is
     * added once per path segment.
     */
    public boolean firstLoad = true;
    public String lastPathSegment = "";
    public final ReceiptChromeClient chromeClient;

    public PopupViewClient(ReceiptChromeClient client) {
        chromeClient = client;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Uri uri = Uri.parse(url);
        if (firstLoad && TextUtils.equals(lastPathSegment, uri.getLastPathSegment()) && !chromeClient.activity.linkTouched) {
            firstLoad = false;

            //뷰포트 메타 태그 추가
            view.loadUrl("javascript:(function(){var meta = document.createElement('meta');\n" +
                    "meta.name=\"viewport\";\n" +
                    "meta.content='width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no';" +
                    "document.getElementsByTagName('head')[0].appendChild(meta);})();");

            // 팝업의 첫 URL이면 새로고침
            if (url.equals(chromeClient.popupUrl)) {
                view.loadUrl("javascript:window.location.reload();");
            } else {
                // 최종 받아져온 사이즈 인식하여 보정
                new Handler().postDelayed(() -> {
                    view.loadUrl("javascript:android.getSize(document.body.scrollHeight);");
                }, 100);
            }
        }
        //팝업의 첫 URL 로딩이 끝나면 로딩뷰를 제거함
        else {
            if (url.equals(chromeClient.popupUrl)) {
                chromeClient.activity.progress_bar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // 처음 로딩하는 url을 기록함
        if(TextUtils.isEmpty(chromeClient.popupUrl))
            chromeClient.popupUrl = url;

        Uri uri = Uri.parse(url);
        if (!TextUtils.equals(lastPathSegment, uri.getLastPathSegment()) && !chromeClient.activity.linkTouched) {
            lastPathSegment = uri.getLastPathSegment();
            firstLoad = true;
        }
    }
}
