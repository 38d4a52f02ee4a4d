/*
 * Assigns the password fragment's four view fields from views looked up by id in an inflated
 * layout, and sets them back to null on unbind. Construction must happen on the UI thread after
 * the layout exists, and unbind may be called only once.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.priratra.neivee.R;

public class CreatingPwdFragment_ViewBinding implements Unbinder {
  public CreatingPwdFragment target;

  @UiThread
  public CreatingPwdFragment_ViewBinding(CreatingPwdFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has another type, and the
    // quoted field name goes into that error message.
    target.til_input_pwd = Utils.findRequiredViewAsType(source, R.id.pwd_textinputlayout, "field 'til_input_pwd'", TextInputLayout.class);
    target.ed_input_pwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'ed_input_pwd'", TextInputEditText.class);
    target.btn_toggle_pwd = Utils.findRequiredViewAsType(source, R.id.btn_toggle_pwd, "field 'btn_toggle_pwd'", AppCompatCheckBox.class);
    target.tv_pwd = Utils.findRequiredViewAsType(source, R.id.lb_pwd, "field 'tv_pwd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreatingPwdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields are nulled makes a second unbind throw at the check above.
    this.target = null;

    target.til_input_pwd = null;
    target.ed_input_pwd = null;
    target.btn_toggle_pwd = null;
    target.tv_pwd = null;
  }
}
