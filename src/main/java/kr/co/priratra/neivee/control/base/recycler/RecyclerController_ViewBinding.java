/*
 * Sets the controller's RecyclerView from the required view with the recyclerview id, and clears
 * it on unbind.
 */
package kr.co.priratra.neivee.control.base.recycler;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class RecyclerController_ViewBinding implements Unbinder {
  public RecyclerController target;

  @UiThread
  public RecyclerController_ViewBinding(RecyclerController target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecyclerController target = this.target;
    // Unbinding twice throws. After unbind, mRecycler is null, so the controller must not touch
    // the list again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycler = null;
  }
}
