/*
 * Connects the cash list header holder's total, description, divider line and info button to the
 * views with matching ids in the header layout. unbind nulls them and the target, so a second call
 * throws.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class CashesAdapter$CashHeaderViewHolder_ViewBinding implements Unbinder {
  public CashesAdapter.CashHeaderViewHolder target;

  @UiThread
  public CashesAdapter$CashHeaderViewHolder_ViewBinding(
      CashesAdapter.CashHeaderViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field description if the id is missing. The AsType calls
    // also check that the view is a TextView.
    target.tv_total = Utils.findRequiredViewAsType(source, R.id.total, "field 'tv_total'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.list_desc, "field 'tv_desc'", TextView.class);
    target.v_line = Utils.findRequiredView(source, R.id.line, "field 'v_line'");
    target.btn_info = Utils.findRequiredViewAsType(source, R.id.btn_info, "field 'btn_info'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashesAdapter.CashHeaderViewHolder target = this.target;
    // A null target means unbind already ran; clearing it here makes the call one-shot.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_total = null;
    target.tv_desc = null;
    target.v_line = null;
    target.btn_info = null;
  }
}
