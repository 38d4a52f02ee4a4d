/*
 * Binds the defect row holder's photo and damage marker ImageViews from the row view, and unbind
 * nulls both so the holder stops referencing those views. Unbinding twice throws, because the
 * target is cleared on the first call.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class DefectViewsAdapter$SpotViewHolder_ViewBinding implements Unbinder {
  public DefectViewsAdapter.SpotViewHolder target;

  @UiThread
  public DefectViewsAdapter$SpotViewHolder_ViewBinding(DefectViewsAdapter.SpotViewHolder target,
      View source) {
    this.target = target;

    target.iv_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv_image'", ImageView.class);
    // This marker is the view that applyLayoutRule later positions inside its RelativeLayout
    // parent.
    target.iv_spot = Utils.findRequiredViewAsType(source, R.id.damaged_spot, "field 'iv_spot'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefectViewsAdapter.SpotViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.iv_spot = null;
  }
}
