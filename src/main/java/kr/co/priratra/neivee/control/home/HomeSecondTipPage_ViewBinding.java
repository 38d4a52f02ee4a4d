/*
 * Binds HomeSecondTipPage's description text view by id, and clears it on unbind.
 */
package kr.co.priratra.neivee.control.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class HomeSecondTipPage_ViewBinding implements Unbinder {
  public HomeSecondTipPage target;

  @UiThread
  public HomeSecondTipPage_ViewBinding(HomeSecondTipPage target, View source) {
    this.target = target;

    // Throws at bind time when the desc id is missing or is not a TextView.
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tv_desc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeSecondTipPage target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_desc = null;
  }
}
