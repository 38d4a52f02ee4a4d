/*
 * Sets the controller's SwipeRefreshLayout from the required view with the swipeRefreshLayout id,
 * and clears it on unbind.
 */
package kr.co.priratra.neivee.control.base.recycler;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SwipeRefreshController_ViewBinding implements Unbinder {
  public SwipeRefreshController target;

  @UiThread
  public SwipeRefreshController_ViewBinding(SwipeRefreshController target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwipeRefreshController target = this.target;
    // A second unbind throws. The target is dropped before its field is nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
  }
}
