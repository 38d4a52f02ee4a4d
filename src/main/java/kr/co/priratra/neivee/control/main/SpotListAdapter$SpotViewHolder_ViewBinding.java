/*
 * Binds a SpotViewHolder's tv field to the platform text1 view inside its row, and unbind sets it
 * back to null; a second unbind throws IllegalStateException because target is already cleared.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SpotListAdapter$SpotViewHolder_ViewBinding implements Unbinder {
  public SpotListAdapter.SpotViewHolder target;

  @UiThread
  public SpotListAdapter$SpotViewHolder_ViewBinding(SpotListAdapter.SpotViewHolder target,
      View source) {
    this.target = target;

    // Throws if the inflated row has no text1 view.
    target.tv = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotListAdapter.SpotViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
