/*
 * Fills a coupon row holder's fields from its item view: the name and validity TextViews, the
 * selection checkbox and the divider line. It has no parent binding and attaches no listeners; the
 * checkbox and item click listeners come from CouponViewHolder.bind. unbind clears the four fields
 * once and throws IllegalStateException if it is called again.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class BriefCouponAdapter$CouponViewHolder_ViewBinding implements Unbinder {
  public BriefCouponAdapter.CouponViewHolder target;

  @UiThread
  public BriefCouponAdapter$CouponViewHolder_ViewBinding(BriefCouponAdapter.CouponViewHolder target,
      View source) {
    this.target = target;

    // Each required lookup fails if its id is missing, so the coupon row layout must contain
    // coupon_name, valid_date, checker and line.
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.coupon_name, "field 'tv_name'", TextView.class);
    target.tv_date_valid = Utils.findRequiredViewAsType(source, R.id.valid_date, "field 'tv_date_valid'", TextView.class);
    target.cb_checker = Utils.findRequiredViewAsType(source, R.id.checker, "field 'cb_checker'", AppCompatCheckBox.class);
    target.v_line = Utils.findRequiredView(source, R.id.line, "field 'v_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BriefCouponAdapter.CouponViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_name = null;
    target.tv_date_valid = null;
    target.cb_checker = null;
    target.v_line = null;
  }
}
