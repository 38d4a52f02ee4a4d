/*
 * WebChromeClient that marks every console message as handled, so WebView itself does not log
 * them.
 */
package web.view;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class SilentWebChromeClient extends WebChromeClient {

    //콘솔 메시지를 출력하지 않는다
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        return true;
    }
}
