/*
 * Binds the header holder's count label to the view with id subject when the holder is built, and
 * unbind clears that reference again. A second call to unbind throws, because the target is nulled
 * on the first call.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class DefectViewsAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  public DefectViewsAdapter.HeadViewHolder target;

  @UiThread
  public DefectViewsAdapter$HeadViewHolder_ViewBinding(DefectViewsAdapter.HeadViewHolder target,
      View source) {
    this.target = target;

    // Fails if the row layout has no TextView with this id.
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.subject, "field 'tv_count'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefectViewsAdapter.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_count = null;
  }
}
