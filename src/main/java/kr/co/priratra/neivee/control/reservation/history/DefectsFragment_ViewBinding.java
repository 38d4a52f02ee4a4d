/*
 * Binds the fragment's rv_user field to the user_recyclerview view when built, and nulls it on
 * unbind. Calling unbind twice throws.
 */
package kr.co.priratra.neivee.control.reservation.history;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class DefectsFragment_ViewBinding implements Unbinder {
  public DefectsFragment target;

  @UiThread
  public DefectsFragment_ViewBinding(DefectsFragment target, View source) {
    this.target = target;

    // Fails if the layout has no RecyclerView with this id. onViewCreated uses the field without a
    // null check.
    target.rv_user = Utils.findRequiredViewAsType(source, R.id.user_recyclerview, "field 'rv_user'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DefectsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_user = null;
  }
}
