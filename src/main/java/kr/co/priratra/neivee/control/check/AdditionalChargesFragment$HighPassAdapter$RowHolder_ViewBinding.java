/*
 * Binds a toll row holder's two text views to views found in the row layout, and clears them again
 * on unbind. The holder is kept in a field until unbind, so bindings can be released only once.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class AdditionalChargesFragment$HighPassAdapter$RowHolder_ViewBinding implements Unbinder {
  public AdditionalChargesFragment.HighPassAdapter.RowHolder target;

  @UiThread
  public AdditionalChargesFragment$HighPassAdapter$RowHolder_ViewBinding(AdditionalChargesFragment.HighPassAdapter.RowHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout has no view with that id or it is not a TextView, so
    // both fields are non-null once construction succeeds.
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_charge = Utils.findRequiredViewAsType(source, R.id.tv_charge, "field 'tv_charge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdditionalChargesFragment.HighPassAdapter.RowHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_time = null;
    target.tv_charge = null;
  }
}
