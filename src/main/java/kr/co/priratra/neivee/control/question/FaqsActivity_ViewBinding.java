/*
 * Wires FaqsActivity's views to the activity. The constructor stores the required WebView in
 * target.mWebView and routes clicks on the help button to launchHelp. unbind undoes both and then
 * lets the drawer-menu binding unbind. unbind works only once: a second call finds target null and
 * throws IllegalStateException.
 */
package kr.co.priratra.neivee.control.question;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.main.DrawerMenuActivity_ViewBinding;

public class FaqsActivity_ViewBinding extends DrawerMenuActivity_ViewBinding {
  public FaqsActivity target;

  public View helpButtonView;

  @UiThread
  public FaqsActivity_ViewBinding(final FaqsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WebView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_channelio, "method 'launchHelp'");
    helpButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls launchHelp once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.launchHelp();
      }
    });
  }

  @Override
  public void unbind() {
    FaqsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;

    helpButtonView.setOnClickListener(null);
    helpButtonView = null;

    super.unbind();
  }
}
