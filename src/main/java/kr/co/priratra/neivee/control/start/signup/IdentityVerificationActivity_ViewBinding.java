/*
 * Adds the verification screen's WebView and progress bar to the base AppbarActivity binding. The
 * constructor lets the superclass bind its views first, then finds these two by id and throws if
 * either is missing. unbind sets them to null, hands over to super.unbind, and throws if called a
 * second time.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class IdentityVerificationActivity_ViewBinding extends AppbarActivity_ViewBinding {
    public IdentityVerificationActivity target;

    @UiThread
    public IdentityVerificationActivity_ViewBinding(IdentityVerificationActivity target, View source) {
        super(target, source);
        this.target = target;
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        IdentityVerificationActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // This class clears its own fields before super.unbind, so the base class's views are
        // released last.
        this.target = null;
        target.mWebView = null;
        target.mProgressBar = null;
        super.unbind();
    }
}
