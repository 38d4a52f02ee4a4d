/*
 * Finds EmptyHomeViewHolder's title, description and action button by id and stores them on the
 * holder. unbind nulls them and throws if called twice.
 */
package kr.co.priratra.neivee.control.home;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class EmptyHomeViewHolder_ViewBinding implements Unbinder {
  public EmptyHomeViewHolder target;

  @UiThread
  public EmptyHomeViewHolder_ViewBinding(EmptyHomeViewHolder target, View source) {
    this.target = target;

    // Throws at bind time when the id is missing or the view has the wrong type.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.btn_action = Utils.findRequiredViewAsType(source, R.id.btn_action, "field 'btn_action'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmptyHomeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_desc = null;
    target.btn_action = null;
  }
}
