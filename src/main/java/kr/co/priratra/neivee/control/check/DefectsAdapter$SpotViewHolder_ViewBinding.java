/*
 * Binds a DefectsAdapter.SpotViewHolder to its item layout by looking up the photo, the spot
 * marker and the own-defect frame views. unbind() clears them and throws if called a second time.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class DefectsAdapter$SpotViewHolder_ViewBinding implements Unbinder {
  public DefectsAdapter.SpotViewHolder target;

  @UiThread
  public DefectsAdapter$SpotViewHolder_ViewBinding(DefectsAdapter.SpotViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not an ImageView, so layout mistakes
    // surface when the holder is created.
    target.iv_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv_image'", ImageView.class);
    target.iv_spot = Utils.findRequiredViewAsType(source, R.id.damaged_spot, "field 'iv_spot'", ImageView.class);
    target.iv_myFrame = Utils.findRequiredViewAsType(source, R.id.frame_mine, "field 'iv_myFrame'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefectsAdapter.SpotViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_image = null;
    target.iv_spot = null;
    target.iv_myFrame = null;
  }
}
