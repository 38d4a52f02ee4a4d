/*
 * Binds the WebView of ChargesActivity from the layout by its id and fails if it is missing or not
 * a WebView. unbind sets the field to null and clears the target, so calling unbind twice throws
 * IllegalStateException.
 */
package kr.co.priratra.neivee.control.charge;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity_ViewBinding;

public class ChargesActivity_ViewBinding extends DrawerMenuActivity_ViewBinding {
    public ChargesActivity target;

    @UiThread
    public ChargesActivity_ViewBinding(ChargesActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    }

    @Override public void unbind() {
        ChargesActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWebView = null;
        super.unbind();
    }
}
