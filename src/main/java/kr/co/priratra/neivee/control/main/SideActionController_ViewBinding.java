/*
 * Binds SideActionController's label and button from its own layout, forwards debounced button
 * clicks to onAction, and on unbind clears the fields and listener, throwing if called twice.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SideActionController_ViewBinding implements Unbinder {
  public SideActionController target;

  public View actionView;

  @UiThread
  public SideActionController_ViewBinding(SideActionController target, View source) {
    this.target = target;

    // Throws if the inflated layout lacks either id.
    target.tv_text = Utils.findRequiredViewAsType(source, R.id.option, "field 'tv_text'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.button, "field 'btn_action' and method 'onAction'");
    target.btn_action = Utils.castView(view, R.id.button, "field 'btn_action'", ImageButton.class);
    // Kept so unbind can remove the listener set here.
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAction(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SideActionController target = this.target;
    if(target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.target = null;
    target.tv_text = null;
    target.btn_action = null;
    this.actionView.setOnClickListener(null);
    this.actionView = null;
  }
}
