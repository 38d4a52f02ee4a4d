/*
 * Copies the row's underlined name view, found by id in the item layout, into the holder's tv_name
 * field, and clears that field again on unbind.
 */
package kr.co.priratra.neivee.control.start;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.UnderLineTextView;

public class SpotSelectionActivity2$BriefSpotAdapter$SpotViewHolder_ViewBinding implements Unbinder {
  private SpotSelectionActivity2.BriefSpotAdapter.SpotViewHolder target;

  @UiThread
  public SpotSelectionActivity2$BriefSpotAdapter$SpotViewHolder_ViewBinding(SpotSelectionActivity2.BriefSpotAdapter.SpotViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the layout has no such
    // view or the view has another type.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.spot_name, "field 'tv_name'", UnderLineTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotSelectionActivity2.BriefSpotAdapter.SpotViewHolder target = this.target;
    // A second call throws, because target is nulled on the first call before the field is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
  }
}
