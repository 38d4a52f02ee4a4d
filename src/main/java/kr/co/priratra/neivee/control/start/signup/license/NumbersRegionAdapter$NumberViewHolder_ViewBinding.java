/*
 * Binds the one checkbox of a region-number row into its view holder and sets it to null again on
 * unbind; construction fails if the row view lacks the checkbox.
 */
package kr.co.priratra.neivee.control.start.signup.license;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class NumbersRegionAdapter$NumberViewHolder_ViewBinding implements Unbinder {
  public NumbersRegionAdapter.NumberViewHolder target;

  @UiThread
  public NumbersRegionAdapter$NumberViewHolder_ViewBinding(NumbersRegionAdapter.NumberViewHolder target, View source) {
    this.target = target;

    target.cb_prefix = Utils.findRequiredViewAsType(source, R.id.cb_prefix, "field 'cb_prefix'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NumbersRegionAdapter.NumberViewHolder target = this.target;
    // The first unbind sets target to null, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_prefix = null;
  }
}
