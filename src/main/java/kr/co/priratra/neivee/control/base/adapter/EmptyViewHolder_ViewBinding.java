/*
 * Connects an empty-state holder to its layout by finding three required views by id and casting
 * each to its type, and clears them again on unbind.
 */
package kr.co.priratra.neivee.control.base.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class EmptyViewHolder_ViewBinding implements Unbinder {
  public EmptyViewHolder target;

  @UiThread
  public EmptyViewHolder_ViewBinding(EmptyViewHolder target, View source) {
    this.target = target;

    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'tv_empty'", TextView.class);
    target.tv_sub = Utils.findRequiredViewAsType(source, R.id.empty_sub, "field 'tv_sub'", TextView.class);
    target.btn_action =
      Utils.findRequiredViewAsType(source, R.id.empty_action, "field 'btn_action'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyViewHolder target = this.target;
    // A second unbind throws instead of doing nothing. The target is dropped before its view
    // fields are nulled, so the holder no longer references the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_empty = null;
    target.tv_sub = null;
    target.btn_action = null;
  }
}
