/*
 * Binds the webview view to UserManualsActivity.mWebView after the DrawerMenuActivity binding has
 * bound its own views, and clears that field before the superclass releases its bindings.
 */
package kr.co.priratra.neivee.control.manual;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity_ViewBinding;

public class UserManualsActivity_ViewBinding extends DrawerMenuActivity_ViewBinding {
  public UserManualsActivity target6;

  @UiThread
  public UserManualsActivity_ViewBinding(UserManualsActivity target6, View source) {
    super(target6, source);

    this.target6 = target6;

    target6.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    UserManualsActivity target6 = this.target6;
    // A second unbind throws here before the superclass binding is touched.
    if (target6 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target6 = null;

    target6.mWebView = null;

    super.unbind();
  }
}
