/*
 * Binds the layout's action_button to RfCardConfirmActivity.btn_acton after the parent binding,
 * and clears that field again on unbind.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class RfCardConfirmActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public RfCardConfirmActivity target;

  @UiThread
  public RfCardConfirmActivity_ViewBinding(RfCardConfirmActivity target, View source) {
    super(target, source);

    this.target = target;

    target.btn_acton = Utils.findRequiredViewAsType(source, R.id.action_button, "field 'btn_acton'", Button.class);
  }

  @Override
  public void unbind() {
    RfCardConfirmActivity target = this.target;
    // A second unbind fails fast because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The subclass field is cleared before the parent's unbind runs, which reverses the order used
    // in the constructor.
    target.btn_acton = null;

    super.unbind();
  }
}
