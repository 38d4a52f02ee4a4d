/*
 * Binds HomeFirstTipPage's middle layout and routes debounced clicks on the action view to
 * onClose. unbind clears the field and the listener, and throws if called twice.
 */
package kr.co.priratra.neivee.control.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class HomeFirstTipPage_ViewBinding implements Unbinder {
  public HomeFirstTipPage target;

  /**
   * Kept only so unbind can remove the click listener.
   */
  public View actionView;

  @UiThread
  public HomeFirstTipPage_ViewBinding(HomeFirstTipPage target, View source) {
    this.target = target;

    target.v_mid = Utils.findRequiredView(source, R.id.mid_layout, "field 'v_mid'");
    View view = Utils.findRequiredView(source, R.id.action, "method 'onClose'");
    this.actionView = view;
    // Debouncing drops repeated taps, so a double tap does not advance pages twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFirstTipPage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_mid = null;

    this.actionView.setOnClickListener(null);
    this.actionView = null;
  }
}
