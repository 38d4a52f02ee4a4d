/*
 * Binds the empty-state holder's single TextView from the text id of its item view.
 * EmptyViewHolder's constructor calls setText on tv_text right after super(itemView), so the field
 * has to be filled by then. unbind nulls it once and throws IllegalStateException on a second
 * call.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class BriefCouponAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  public BriefCouponAdapter.EmptyViewHolder target;

  @UiThread
  public BriefCouponAdapter$EmptyViewHolder_ViewBinding(BriefCouponAdapter.EmptyViewHolder target,
      View source) {
    this.target = target;

    target.tv_text = Utils.findRequiredViewAsType(source, R.id.text, "field 'tv_text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BriefCouponAdapter.EmptyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_text = null;
  }
}
