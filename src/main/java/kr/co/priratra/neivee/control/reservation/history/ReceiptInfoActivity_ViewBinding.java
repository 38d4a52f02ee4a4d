/*
 * Finds ReceiptInfoActivity's scroll view, header, popup container, WebView, buyer and charge text
 * views and progress bar by ID, after the base activity binding has done its own views. Each
 * lookup throws if its ID is missing or has another type. unbind nulls all seven fields before
 * handing over to the base unbind, and a second unbind throws because target is already null.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.TouchDelegateWebView;

public class ReceiptInfoActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public ReceiptInfoActivity target;

  @UiThread
  public ReceiptInfoActivity_ViewBinding(ReceiptInfoActivity target, View source) {
    // The base binding runs first, so the base views are set before these.
    super(target, source);

    this.target = target;

    target.nestedscrollview = Utils.findRequiredViewAsType(source, R.id.nestedscrollview, "field 'nestedscrollview'", NestedScrollView.class);
    target.v_top = Utils.findRequiredViewAsType(source, R.id.v_top, "field 'v_top'", ConstraintLayout.class);
    target.v_content = Utils.findRequiredViewAsType(source, R.id.v_content, "field 'v_content'", FrameLayout.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", TouchDelegateWebView.class);
    target.tv_buyer = Utils.findRequiredViewAsType(source, R.id.tv_buyer, "field 'tv_buyer'", TextView.class);
    target.tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tv_charge'", TextView.class);
    target.progress_bar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    ReceiptInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nestedscrollview = null;
    target.v_top = null;
    target.v_content = null;
    target.webview = null;
    target.tv_buyer = null;
    target.tv_charge = null;
    target.progress_bar = null;

    // The base class clears its own bindings last, after this class has released its fields.
    super.unbind();
  }
}
