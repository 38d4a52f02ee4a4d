/*
 * Extends the app bar binding: super binds the base activity's views first, then this class binds
 * the WebView and ProgressBar by id.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class IdentityVerifyingActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public IdentityVerifyingActivity target;

  @UiThread
  public IdentityVerifyingActivity_ViewBinding(IdentityVerifyingActivity target, View source) {
    super(target, source);
    this.target = target;

    // Both views are required; a missing id or a wrong view type throws, naming the field.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    IdentityVerifyingActivity target = this.target;
    // Guards against a double unbind; the fields are cleared before super.unbind releases the base
    // activity's bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;

    super.unbind();
  }
}
