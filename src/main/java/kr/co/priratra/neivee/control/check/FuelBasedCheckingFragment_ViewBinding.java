/*
 * Binds the fuel row container and the total charge text of FuelBasedCheckingFragment, and nulls
 * them on unbind. Subclass bindings call this constructor first and call this unbind last, after
 * clearing their own fields.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class FuelBasedCheckingFragment_ViewBinding implements Unbinder {
  public FuelBasedCheckingFragment target;

  @UiThread
  public FuelBasedCheckingFragment_ViewBinding(FuelBasedCheckingFragment target, View source) {
    this.target = target;

    target.v_fuels_layout = Utils.findRequiredView(source, R.id.fuels_layout, "field 'v_fuels_layout'");
    target.tv_total_charge = Utils.findRequiredViewAsType(source, R.id.tv_total_charge, "field 'tv_total_charge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FuelBasedCheckingFragment target = this.target;
    // Throws when unbind is called a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_fuels_layout = null;
    target.tv_total_charge = null;
  }
}
