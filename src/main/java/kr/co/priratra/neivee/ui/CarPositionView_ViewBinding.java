/*
 * Binds the required dot view into CarPositionView's dot field and clears it on unbind. Binding
 * fails if dot is missing, and a second unbind throws IllegalStateException.
 */
package kr.co.priratra.neivee.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class CarPositionView_ViewBinding implements Unbinder {
  public CarPositionView target;
  
  @UiThread
  public CarPositionView_ViewBinding(CarPositionView target, View source) {
    this.target = target;

    target.dot = Utils.findRequiredView(source, R.id.dot, "field 'dot'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CarPositionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this line dot is null, so setGravity must not run until the view is bound again.
    target.dot = null;
  }
}
