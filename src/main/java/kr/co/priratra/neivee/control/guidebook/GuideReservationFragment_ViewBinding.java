/*
 * Connects the tv_cancel_fees field of a GuideReservationFragment to its view and later
 * disconnects it. The constructor looks the view up in the given source, and unbind nulls both the
 * target and the field.
 */
package kr.co.priratra.neivee.control.guidebook;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class GuideReservationFragment_ViewBinding implements Unbinder {
  public GuideReservationFragment target;

  @UiThread
  public GuideReservationFragment_ViewBinding(GuideReservationFragment target, View source) {
    this.target = target;

    // Throws if the source has no view with this id or if that view is not a TextView.
    target.tv_cancel_fees = Utils.findRequiredViewAsType(source, R.id.tv_cancel_fees, "field 'tv_cancel_fees'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideReservationFragment target = this.target;
    // A second call to unbind fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancel_fees = null;
  }
}
