/*
 * Binds the shared action button of the card edit screen on top of the app bar bindings. The same
 * view is both the btn_action field and the click source that calls onAction. It is kept in
 * actionView so unbind can remove its listener before the parent unbinds.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class CreditCardEditActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public CreditCardEditActivity target;

  public View actionView;

  @UiThread
  public CreditCardEditActivity_ViewBinding(CreditCardEditActivity target, View source) {
    super(target, source);
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_action' and method 'onAction'");
    target.btn_action = Utils.castView(view, R.id.action_button, "field 'btn_action'", Button.class);
    actionView = view;
    // DebouncingOnClickListener drops repeat taps that arrive in quick succession, so a double tap
    // triggers onAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAction();
      }
    });
  }

  @Override
  public void unbind() {
    CreditCardEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_action = null;

    // Removing the listener stops later clicks from reaching an activity whose bindings were
    // cleared. super.unbind then releases the app bar views.
    actionView.setOnClickListener(null);
    actionView = null;

    super.unbind();
  }
}
