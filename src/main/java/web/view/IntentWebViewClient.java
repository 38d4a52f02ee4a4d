/*
 * Routes WebView navigation. http(s) links load in the same view, and intent: links load their
 * browser_fallback_url when that is an http(s) URL; anything else goes to UriRouter and is started
 * as an activity. shouldOverrideUrlLoading tries these in that order through loadHttpUrl,
 * loadIntentUrl and launchIntent. The two load methods set handled and lastUrl, and onPageStarted
 * and onPageFinished check them to tell pages this client loaded apart from other loads when
 * reporting to WebViewCallback. SSL errors proceed only when ignoreSslErrors is set or the user
 * taps ignore in a dialog.
 */
package web.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.base.callback.WebViewCallback;
import app.network.api.ApiClient;
import app.async.AppHelper;
import app.async.UriRouter;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

import java.net.URISyntaxException;

/**웹페이지 조정 인텐트 클라이언트*/
public class IntentWebViewClient extends WebViewClient {

    //인텐트 폴백 URL 키
    public static final String FALLBACK = "browser_fallback_url";
    //프로토콜
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_INTENT = "intent";

    public Context context;          //컨텍스트
    public WebViewCallback listener; //화면 콜백 리스너
    /**
     * The URL most recently passed to loadUrl by this client; the page start and finish callbacks
     * match the reported URL against it.
     */
    public String lastUrl;           //마지막 웹페이지 URL
    /**
     * Set true when a load method loaded a URL and false when both declined. It starts true, but
     * because lastUrl is still null no page matches until a load happens.
     */
    public boolean handled = true;   //URL 가로채기 여부

    //SSL
    public boolean ignoreSslErrors;
    /**
     * Whether the current SSL error was accepted; the dismiss listener reads it to decide whether
     * to cancel the handler.
     */
    public boolean sslAccepted = false;

    public IntentWebViewClient(Context context) {
        this.context = context;
        // The context receives page events only if it implements WebViewCallback; otherwise
        // listener stays null and events are dropped.
        if (context instanceof WebViewCallback) {
            this.listener = (WebViewCallback) context;
        }

        //인증서 오류는 사용자 확인 후에만 무시한다
        ignoreSslErrors = false;
    }


    /**
     * Loads http or https URLs that have an authority and returns true. Anything else, including
     * null or an opaque URI such as mailto:x (no authority), sets handled to false and returns
     * false so the caller can try other routes.
     */
    public final boolean loadHttpUrl(WebView view, Uri url) {
        if (url != null) {
            String scheme = url.getScheme();
            String authority = url.getAuthority();
            if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(authority)) {
                if (scheme.equalsIgnoreCase(SCHEME_HTTP) || scheme.equalsIgnoreCase(SCHEME_HTTPS)) {
                    handled = true;
                    lastUrl = url.toString();
                    //컨텐츠 호스트인 경우 헤더를 함께 전달
                    if (context.getString(R.string.url_host_content).equalsIgnoreCase(url.getHost())) {
                        view.loadUrl(url.toString(), ApiClient.getHeaders());
                    } else {
                        view.loadUrl(url.toString());
                    }
                    return true;
                }
            }
        }
        handled = false;
        return false;
    }


    /**
     * 웹페이지 이동 스키마 중 인텐트 스키마에 해당하는 경우에 대한 처리
     */
    public final boolean loadIntentUrl(WebView view, Uri url) {
        if (url != null) {
            String scheme = url.getScheme();
            if (scheme != null && scheme.equalsIgnoreCase(SCHEME_INTENT)) {
                try {
                    // This method never starts the parsed intent; it only reads the string extra
                    // named by FALLBACK and loads that URL in the view.
                    Intent intent = Intent.parseUri(url.toString(), 0);
                    if (intent != null) {
                        String fallbackUrl = intent.getStringExtra(FALLBACK);
                        // Lowercasing before startsWith("http") lets both http and https fallbacks
                        // through, in any letter case.
                        if (fallbackUrl != null && fallbackUrl.toLowerCase().startsWith(SCHEME_HTTP)) {
                            String authority = Uri.parse(fallbackUrl).getAuthority();
                            if (authority != null && !TextUtils.isEmpty(authority)) {
                                handled = true;
                                lastUrl = fallbackUrl;
                                if (context.getString(R.string.url_host_content).equalsIgnoreCase(Uri.parse(fallbackUrl).getHost())) {
                                    view.loadUrl(fallbackUrl, ApiClient.getHeaders());
                                } else {
                                    view.loadUrl(fallbackUrl);
                                }
                                return true;
                            }
                        }
                    }
                } catch (URISyntaxException e) {
                    // A malformed intent URI is logged and treated as not handled, so
                    // shouldOverrideUrlLoading falls through to launchIntent.
                    e.printStackTrace();
                }
            }
        }
        handled = false;
        return false;
    }


    /**
     * 웹뷰 로딩 완료 처리
     * 마지막으로 직접 로드한 URL과 일치하면 별도 콜백을 호출한다
     * */
    @Override
    public void onPageFinished(WebView view, String url) {
        // A finish for the URL this client last loaded itself goes to onPageFinished; a finish for
        // any other URL goes to onPageUpdated.
        if (listener != null) {
            if (handled && (lastUrl != null) && lastUrl.equals(url)) {
                listener.onPageFinished(view, url);
            } else {
                listener.onPageUpdated(view, url);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            // Forwards the legacy error callback to the screen listener unchanged.
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * 웹뷰 로딩 시작 처리
     * 마지막으로 직접 로드한 URL과 일치하면 onUrlLoading 이벤트를 호출한다
     * */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (listener != null) {
            // Same match as in onPageFinished: a start for lastUrl is reported as onUrlLoading,
            // any other start as onPageStarted.
            if (handled && (lastUrl != null) && lastUrl.equals(url)) {
                listener.onUrlLoading(view, url);
            } else {
                listener.onPageStarted(view, url);
            }
        }
    }

    /**
     * 안드로이드 M 이상부터는 해당 콜백을 통해 에러 처리를 해야한다
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (listener != null) {
            // Turns the newer error object into the legacy callback's fields (code, description,
            // failing URL) for the listener.
            listener.onReceivedError(view, error.getErrorCode(), error.getDescription(), request.getUrl().toString());
        }
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Reset for every error, so an acceptance from an earlier error cannot carry over to this
        // handler.
        sslAccepted = false;
        if (ignoreSslErrors) {
            sslAccepted = true;
            handler.proceed(); //인증서 예외 처리
        } else if (context instanceof Activity) {
            // With an Activity the user decides. The positive button proceeds. Any other way of
            // closing the dialog, such as cancel, back or an outside touch, leaves sslAccepted
            // false, and the dismiss listener then cancels the request.
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setMessage(R.string.alert_error_ssl_certificate)
                    .setPositiveButton(R.string.alert_btn_ignore, (dialogInterface, i) -> {
                        sslAccepted = true;
                        handler.proceed(); //인증서 예외 처리
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();

            dialog.setOnDismissListener(dialogInterface -> {
                if (!sslAccepted) {
                    handler.cancel();
                }
            });

            dialog.show();
        } else {
            // Without an Activity no dialog can be shown, so the request is cancelled after a
            // toast.
            Toast.makeText(context, R.string.toast_error_ssl_certificate, Toast.LENGTH_SHORT).show();
            handler.cancel();
        }
    }

    /**
     * 안드로이드 N (안드로이드 7 이상) 부터 shouldOverrideUrlLoading API 변경됨에 따른
     * URL을 획득하는 메소드 변경 처리 함수
     * */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true for every non-null URL means the WebView never navigates on its own; this
        // client loads the URL, loads its fallback or hands it to launchIntent. Example: tel:123
        // has no authority and is not intent:, so it reaches launchIntent.
        Uri uri = null;
        if (url != null) {
            uri = Uri.parse(url);
        }

        if (uri != null) {
            if (!loadHttpUrl(view, uri)) {
                if (!loadIntentUrl(view, uri)) {
                    launchIntent(uri);
                }
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = null;
        // The API 24+ form uses the same routing, with the URI taken straight from the request.
        if ((uri = request.getUrl()) != null) {
            if (!loadHttpUrl(view, uri)) {
                if (!loadIntentUrl(view, uri)) {
                    launchIntent(uri);
                }
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * URL을 처리하여 인텐트를 실행한다
     */
    public final void launchIntent(@NonNull Uri uri) {
        // UriRouter builds the intent, and a context that implements IntentInterceptor may replace
        // it. Only an intent with a non-empty action is acted on; otherwise the method does
        // nothing.
        Intent intent = UriRouter.resolveIntent(context, uri);
        if (context instanceof IntentInterceptor) {
            intent = ((IntentInterceptor)context).prepareIntent(intent);
        }
        if (!TextUtils.isEmpty(intent.getAction())) {
            boolean withTransition = intent.getBooleanExtra("useTransition", false);
            // The behavior extra is an ordinal into UriRouter.Behavior.values(), so whoever writes
            // it and this reader must agree on the enum order.
            UriRouter.Behavior behavior = UriRouter.Behavior.values()[intent.getIntExtra("behavior", UriRouter.Behavior.DEFAULT.ordinal())];
            // These four behaviors close the current screen once the new one has been started.
            boolean closeOnComplete = (behavior == UriRouter.Behavior.RESERVATION) ||
                                      (behavior == UriRouter.Behavior.REDIRECT_COUPON) ||
                                      (behavior == UriRouter.Behavior.REDIRECT_INVITE) ||
                                      (behavior == UriRouter.Behavior.REDIRECT_RESERVE);
            // FINISH starts nothing; it only closes this screen with its exit transition.
            if (behavior == UriRouter.Behavior.FINISH) {
                if (context instanceof Activity) {
                    ((AppCompatActivity)context).supportFinishAfterTransition();
                }
                return;
            }
            boolean canUseTransition = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            // Example: RESERVATION with useTransition true on API 21+ gives delayedFinish true. An
            // AppbarActivity then calls subscribeFinishEvent, and the finish() below is skipped.
            boolean delayedFinish = closeOnComplete && canUseTransition && withTransition;

            if (delayedFinish) {
                if (context instanceof AppbarActivity) {
                    ((AppbarActivity)context).subscribeFinishEvent();
                }
            }
            //전환 효과 사용 여부에 따라 화면을 시작한다
            if (withTransition) {
                AppHelper.startWithTransition(context, intent, null);
            } else {
                context.startActivity(intent);
            }
            // Without a delayed finish, a closing behavior finishes the Activity right after
            // starting the new screen; with one, this method does not finish it.
            if (!delayedFinish && closeOnComplete) {
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }
            }
        }
    }
}
