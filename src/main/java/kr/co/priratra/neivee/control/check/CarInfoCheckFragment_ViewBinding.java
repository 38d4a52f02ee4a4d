/*
 * Binds the fragment's model and number text views to the car_model and car_number views, and
 * clears them on unbind. A second unbind throws.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class CarInfoCheckFragment_ViewBinding implements Unbinder {
  public CarInfoCheckFragment fragment;

  @UiThread
  public CarInfoCheckFragment_ViewBinding(CarInfoCheckFragment fragment, View view) {
    this.fragment = fragment;

    // Throws if either id is missing or the view is not a TextView.
    fragment.tv_model = Utils.findRequiredViewAsType(view, R.id.car_model, "field 'tv_model'", TextView.class);
    fragment.tv_number = Utils.findRequiredViewAsType(view, R.id.car_number, "field 'tv_number'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarInfoCheckFragment fragment = this.fragment;
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.tv_model = null;
    fragment.tv_number = null;
  }
}
