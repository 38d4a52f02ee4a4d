/*
 * Drives a WebView through a verification flow and reports the outcome through a VerifyListener,
 * taken from the context when it implements one. loadPage records baseUrl and loads the page, and
 * client then intercepts every navigation. A link with a path under baseUrl is treated as the
 * result: loading stops and the path segments become an error message or a success token. client,
 * chromeClient and the progressCheck watchdog share pageFinished, progress and resourceLoaded to
 * decide when the page is ready. destroy releases the WebView, after which the WebView-dependent
 * calls become no-ops.
 */
package web.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import java.util.List;

import kr.co.priratra.neivee.R;

public class VerifyWebController {
    public WebView webView;
    public VerifyListener listener;
    public Context context;
    public String baseUrl;
    public int progress;
    public boolean pageFinished = false;  //페이지 완전 로딩 완료 여부
    public boolean trustSsl = false;      //SSL 오류 무시 여부
    public boolean sslAccepted = false;
    /**
     * Set by every onLoadResource and cleared by progressCheck, which treats progress 100 plus a
     * load seen since the last clear as a displayed page.
     */
    public boolean resourceLoaded = false;

    /**
     * @param webView (nullable)리스너 연결을 위한 웹뷰
     * */
    public VerifyWebController(Context context, WebView webView) {
        this.context = context;
        if(context instanceof VerifyListener){
            listener = (VerifyListener)context;
        }
        this.webView = webView;
        this.progress = 0;
        this.pageFinished = false;
        this.trustSsl = false;

        // client and chromeClient are field initializers, which run before this body, so both are
        // already built here. With a null WebView nothing is attached, and loadPage, goBack and
        // destroy skip the view.
        if(this.webView != null){
            this.webView.setWebViewClient(client);
            this.webView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * @param redirectUrl 리디렉션 URL, 지정시 baseUrl 대신해서 적용, nullable
     * @param pageUrl 페이지 URL
     * */
    public void loadPage(Uri redirectUrl, @NonNull Uri pageUrl) {
        if (webView != null) {
            baseUrl = (redirectUrl != null) ? redirectUrl.toString() : pageUrl.getScheme() + "://" + pageUrl.getAuthority();
            webView.loadUrl(pageUrl.toString());
        }
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            // Drops any pending watchdog so progressCheck is not run against a destroyed view.
            webView.removeCallbacks(progressCheck);
            webView.destroy();
            webView = null;
        }
        progress = 0;
    }

    public boolean canGoBack() {
        return (webView != null) && webView.canGoBack();
    }

    private boolean isUnderBaseUrl(String url) {
        if (!url.startsWith(baseUrl)) return false;
        if (url.length() == baseUrl.length() || baseUrl.endsWith("/")) return true;
        char next = url.charAt(baseUrl.length());
        return next == '/' || next == '?' || next == '#';
    }

    public WebViewClient client = new WebViewClient() {
        //200가 아닌 http 에러 리스폰스 무시한다.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            resourceLoaded = true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Any request made before the page is judged finished is reported as onRequestStall;
            // the request itself still gets the default handling. This callback runs off the UI
            // thread, so the listener must not touch views directly.
            if(!pageFinished) {
                if(listener != null) listener.onRequestStall();
            }
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if(!pageFinished) {
                if (listener != null) listener.onRequestStall();
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A new start clears pageFinished, so stalls are reported again until the page is
            // judged done.
            pageFinished = false;
            if (listener != null) listener.onPageStart();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only a finish for a URL not starting with baseUrl sets pageFinished, but
            // onPageFinish is sent either way.
            if (url != null && (!url.startsWith(baseUrl))) {
                pageFinished = true;
            }

            if (listener != null) listener.onPageFinish();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after handleUrl keeps the WebView from following links itself;
            // handleUrl either loads the URL explicitly or consumes it as the result.
            handleUrl(view, Uri.parse(url), url);
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Passing null makes handleUrl use the request URI's own string.
            handleUrl(view, request.getUrl(), null);
            return true;
        }

        //https 인증서 대응
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Reset for every error so an earlier acceptance does not leak into this handler.
            sslAccepted = false;
            if (trustSsl) {
                sslAccepted = true;
                handler.proceed(); //인증서 예외 처리
            } else if (view.getContext() instanceof Activity) {
                // The positive button only sets sslAccepted. The dismiss listener runs however the
                // dialog closes and then calls proceed or cancel, so the handler always gets an
                // answer.
                Dialog dialog = new AlertDialog.Builder(view.getContext())
                        .setMessage(R.string.alert_error_ssl_certificate)
                        .setPositiveButton(R.string.alert_btn_ignore, (dialogInterface, i) -> sslAccepted = true)
                        .setNegativeButton(android.R.string.cancel, null)
                        .create();

                dialog.setOnDismissListener(dialogInterface -> {
                    if (sslAccepted) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                });

                dialog.show();
            } else {
                // Without an Activity to host a dialog, the request is cancelled after a toast.
                Toast.makeText(context, R.string.toast_error_ssl_certificate, Toast.LENGTH_SHORT).show();
                handler.cancel();
            }
        }

        /**웹페이지 이동 선처리*/
        public final void handleUrl(WebView view, Uri uri, String documentUrl) {
            if(uri == null) return;
            if(TextUtils.isEmpty(documentUrl)) documentUrl = uri.toString();

            String path = uri.getPath();
            //리디렉션 check 로직
            if (TextUtils.isEmpty(baseUrl) || isUnderBaseUrl(documentUrl) == false || TextUtils.isEmpty(path)) {
                view.loadUrl(documentUrl);
            } else {
                // The result URL itself is never loaded. Stopping the view halts the page in
                // progress, and setting pageFinished to true stops further stall reports.
                pageFinished = true;    //현재 load 진행중인 페이지 종료
                if(webView != null) webView.stopLoading();
                progress = 0;
                if(listener != null) listener.onRedirect();                 //리디렉션 감지 콜백

                List<String> paths = uri.getPathSegments();
                String resultCode;
                String errorMessage;
                int pathCount = paths.size();
                // Two segments starting with result carry an error code; for example, /result/9999
                // gives code 9999. Listed codes pick their own string resource, and any other code
                // is formatted into verify_error_etc.
                if (pathCount == 2 && paths.get(0).equals("result")) {
                    resultCode = paths.get(1);
                    switch (resultCode) {
                        case "9999":
                            errorMessage = context.getString(R.string.verify_error_cancel);
                            break;
                        case "CTA0":
                            errorMessage = context.getString(R.string.verify_error_exceed_failure_count);
                            break;
                        case "CTB7":
                            errorMessage = context.getString(R.string.verify_error_limited_plan);
                            break;
                        case "CTB2":
                            errorMessage = context.getString(R.string.verify_error_inconsistent_name);
                            break;
                        case "CTB1":
                            errorMessage = context.getString(R.string.verify_error_prepaid_phone);
                            break;
                        case "CTB4":
                            errorMessage = context.getString(R.string.verify_error_suspended_phone);
                            break;
                        case "CTB5":
                            errorMessage = context.getString(R.string.verify_error_inconsistent_birth_or_gender);
                            break;
                        case "CT98":
                            errorMessage = context.getString(R.string.verify_error_service_provider_network);
                            break;
                        case "CTB6":
                            errorMessage = context.getString(R.string.verify_error_inconsistent_provider);
                            break;
                        case "CTB0":
                            errorMessage = context.getString(R.string.verify_error_unregistered_number);
                            break;
                        case "CTA1":
                            errorMessage = context.getString(R.string.verify_error_forgery_or_alteration);
                            break;
                        case "CTB3":
                            errorMessage = context.getString(R.string.verify_error_corp_phone);
                            break;
                        case "CTA4":
                            errorMessage = context.getString(R.string.verify_error_foreign_ip);
                            break;
                        default:
                            errorMessage = context.getString(R.string.verify_error_etc, resultCode);
                            break;
                    }
                    if (listener != null) listener.onError(errorMessage);
                } else if (pathCount == 3 && paths.get(1).equals("0000")) {
                    // Three segments whose second is 0000 carry the token in the third; for
                    // example, /auth/0000/abc passes abc to onSuccess. Any other path shape gets
                    // only the onRedirect call.
                    String token = paths.get(2);
                    if (listener != null) listener.onSuccess(token);
                }
            }
        }
    };


    //로딩 중간 문제 체크를 위한 워치독 태스크
    public final Runnable progressCheck = new Runnable() {
        @Override
        public void run() {
            //진행률 100 이후 리소스 로드가 있었다면 페이지 표시가 완료된 것으로 판단
            if(progress == 100 && resourceLoaded) {
                resourceLoaded = false;
                pageFinished = true;
                if(listener != null) listener.onPageFinish();
            }
        }
    };

    public SilentWebChromeClient chromeClient = new SilentWebChromeClient() {
        // Shared by every dialog this client shows; it is reset when a dialog opens and again
        // after it closes.
        public boolean confirmed = false;

        public final void showJsDialog(WebView view, String msg, final JsResult result) {
            confirmed = false;
            Dialog dialog = new AlertDialog.Builder(view.getContext())
                    .setMessage(msg)
                    .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> confirmed = true)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();

            // Answers the JsResult for every way the dialog closes, which releases the page script
            // that is blocked on the alert or confirm.
            dialog.setOnDismissListener(dialogInterface -> {
                if(confirmed) {
                    result.confirm();
                } else {
                    result.cancel();
                }
                confirmed = false;
            });

            dialog.show();
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Popup windows get a new WebView with JavaScript on and this same chrome client, but
            // not this controller's WebViewClient. The new view is not added to any layout here;
            // sending the transport message hands it to the page that asked for it.
            WebView newWebView = new WebView(view.getContext());
            WebSettings settings = newWebView.getSettings();
            settings.setJavaScriptEnabled(true);
            newWebView.setWebChromeClient(this);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // A dialog needs an Activity context; otherwise the default handling applies.
            if (view.getContext() instanceof Activity) {
                showJsDialog(view, message, result);
                return true;
            }
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            // Confirm uses the same dialog, so OK confirms and any other way of closing cancels.
            if (view.getContext() instanceof Activity) {
                showJsDialog(view, message, result);
                return true;
            }
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progress = newProgress;
            // Each time progress reaches 100 the pending check is replaced, so only the last 100
            // in a burst triggers progressCheck. Example: reaching 100 at 0 s and again at 0.5 s
            // runs the check once, at 1.5 s.
            if(progress == 100) {
                view.removeCallbacks(progressCheck);            //완료 대기중인 워치독은 폐기한다
                view.postDelayed(progressCheck, 1000);     //프로그레스 완료 1초 후 페이지 완료 판단
            }
        }
    };
}
