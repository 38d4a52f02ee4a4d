/*
 * Wires the holder's tv field to the android.R.id.text1 view inside the row, and on unbind clears
 * that field and the stored holder so the row view is no longer referenced.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SpotsAdapter$SpotViewHolder_ViewBinding implements Unbinder {
  public SpotsAdapter.SpotViewHolder target;

  @UiThread
  public SpotsAdapter$SpotViewHolder_ViewBinding(SpotsAdapter.SpotViewHolder target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpotsAdapter.SpotViewHolder target = this.target;
    // A second unbind call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
  }
}
