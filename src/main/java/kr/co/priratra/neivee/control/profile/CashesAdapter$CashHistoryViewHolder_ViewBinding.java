/*
 * Connects a cash history row holder's description, date, amount and icon fields to the views with
 * matching ids in the row layout. unbind nulls them and its target again.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class CashesAdapter$CashHistoryViewHolder_ViewBinding implements Unbinder {
  public CashesAdapter.CashHistoryViewHolder target;

  @UiThread
  public CashesAdapter$CashHistoryViewHolder_ViewBinding(
      CashesAdapter.CashHistoryViewHolder target, View source) {
    this.target = target;

    // A missing id or a view of the wrong class fails here, naming the field, instead of leaving a
    // null that only breaks later when bind runs.
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tv_desc'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.date, "field 'tv_date'", TextView.class);
    target.tv_amount = Utils.findRequiredViewAsType(source, R.id.amount, "field 'tv_amount'", TextView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'iv_icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CashesAdapter.CashHistoryViewHolder target = this.target;
    // Throwing on a cleared target makes a repeated unbind show up as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_desc = null;
    target.tv_date = null;
    target.tv_amount = null;
    target.iv_icon = null;
  }
}
