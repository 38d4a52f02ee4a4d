/*
 * Attaches the fragment's label and web view by looking up required views in the inflated layout,
 * and detaches them on unbind; findRequiredViewAsType throws when a view is missing or of the
 * wrong type.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ParkinglotCheckFragment_ViewBinding implements Unbinder {
  public ParkinglotCheckFragment fragment;

  @UiThread
  public ParkinglotCheckFragment_ViewBinding(ParkinglotCheckFragment fragment, View source) {
    this.fragment = fragment;
    fragment.tv_location = Utils.findRequiredViewAsType(source, R.id.location, "field 'tv_location'", TextView.class);
    fragment.wv_location = Utils.findRequiredViewAsType(source, R.id.webview, "field 'wv_location'", WebView.class);
  }

  @Override
  @CallSuper public void unbind() {
    ParkinglotCheckFragment fragment = this.fragment;
    // A second unbind fails here because the reference was already cleared.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.tv_location = null;
    fragment.wv_location = null;
  }
}
