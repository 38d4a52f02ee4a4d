/*
 * Binds the sign-in layout's views into SignInActivity2's public fields and routes view events to
 * its handlers. The password field's editor action goes to onPasswordEdit, and clicks on the
 * sign-in button and both remind links go to onSignin, onRemindId and onRemindPassword. The four
 * views given listeners are kept so unbind can detach them. unbind also nulls every bound field
 * and can succeed only once.
 */
package kr.co.priratra.neivee.control.start;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

public class SignInActivity2_ViewBinding extends AppbarActivity_ViewBinding {
  /**
   * Cleared by unbind; a null target means the bindings are already gone.
   */
  public SignInActivity2 target;

  /**
   * Held only so unbind can remove the listeners set on these views.
   */
  public View passwordView;
  public View signInView;
  public View remindIdView;
  public View remindPwdView;

  @UiThread
  public SignInActivity2_ViewBinding(SignInActivity2 target, View source) {
    super(target, source);
    this.target = target;
    // A missing id or a view of another type makes this lookup fail; the description string names
    // the field in that error.
    target.ed_input_id = Utils.findRequiredViewAsType(source, R.id.input_id, "field 'ed_input_id'", AutoCompleteTextView.class);
    target.til_input_id = Utils.findRequiredViewAsType(source, R.id.id_textinputlayout, "field 'til_input_id'", TextInputLayout.class);
    target.til_input_pwd = Utils.findRequiredViewAsType(source, R.id.pwd_textinputlayout, "field 'til_input_pwd'", TextInputLayout.class);
    View view;
    // Found as a plain View first so the same instance is both cast into the field and given the
    // editor listener.
    view = Utils.findRequiredView(source, R.id.input_password, "field 'ed_input_password' and method 'onPasswordEdit'");
    target.ed_input_password = Utils.castView(view, R.id.input_password, "field 'ed_input_password'", TextInputEditText.class);
    passwordView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // Only the action id is forwarded; the returned boolean decides whether the action is
        // consumed.
        return target.onPasswordEdit(p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_signin, "field 'btn_signin' and method 'onSignin'");
    target.btn_signin = Utils.castView(view, R.id.btn_signin, "field 'btn_signin'", IndeterminateCircularButton.class);
    signInView = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-arms, so a double tap
    // triggers one sign-in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignin();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_remind_id, "field 'tv_remind_id' and method 'onRemindId'");
    target.tv_remind_id = Utils.castView(view, R.id.txt_remind_id, "field 'tv_remind_id'", TextView.class);
    remindIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemindId();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_remind_password, "field 'tv_remind_pwd' and method 'onRemindPassword'");
    target.tv_remind_pwd = Utils.castView(view, R.id.txt_remind_password, "field 'tv_remind_pwd'", TextView.class);
    remindPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRemindPassword();
      }
    });
    target.btn_toggle_pwd = Utils.findRequiredViewAsType(source, R.id.btn_toggle_pwd, "field 'btn_toggle_pwd'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    SignInActivity2 target = this.target;
    // A second unbind throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_input_id = null;
    target.til_input_id = null;
    target.til_input_pwd = null;
    target.ed_input_password = null;
    target.btn_signin = null;
    target.tv_remind_id = null;
    target.tv_remind_pwd = null;
    target.btn_toggle_pwd = null;

    ((TextView) passwordView).setOnEditorActionListener(null);
    passwordView = null;
    signInView.setOnClickListener(null);
    signInView = null;
    remindIdView.setOnClickListener(null);
    remindIdView = null;
    remindPwdView.setOnClickListener(null);
    remindPwdView = null;

    super.unbind();
  }
}
