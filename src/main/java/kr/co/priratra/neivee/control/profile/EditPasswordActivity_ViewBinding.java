/*
 * Connects the password screen's views to EditPasswordActivity. The constructor looks up three
 * input layouts, three edit texts and the action button in the inflated view and stores them in
 * the activity's public fields. Debounced clicks on the button call onComplete. unbind reverses
 * this, nulling the fields and removing the click listener before the base unbind.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class EditPasswordActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public EditPasswordActivity target;

  public View actionButtonView;

  @UiThread
  public EditPasswordActivity_ViewBinding(final EditPasswordActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted text names
    // the field in that error message.
    target.tl_current_pwd = Utils.findRequiredViewAsType(source, R.id.current_pwd_layout, "field 'tl_current_pwd'", TextInputLayout.class);
    target.tl_new_pwd = Utils.findRequiredViewAsType(source, R.id.new_pwd_layout, "field 'tl_new_pwd'", TextInputLayout.class);
    target.tl_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.pwd_confirm_layout, "field 'tl_pwd_confirm'", TextInputLayout.class);
    target.ed_current_pwd = Utils.findRequiredViewAsType(source, R.id.pwd_input, "field 'ed_current_pwd'", TextInputEditText.class);
    target.ed_new_pwd = Utils.findRequiredViewAsType(source, R.id.new_pwd_input, "field 'ed_new_pwd'", TextInputEditText.class);
    target.ed_pwd_confirm = Utils.findRequiredViewAsType(source, R.id.pwd_confirm_input, "field 'ed_pwd_confirm'", TextInputEditText.class);
    // One view serves as both the btn_done field and the onComplete click target, so it is looked
    // up untyped and then cast.
    View view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_done' and method 'onComplete'");
    target.btn_done = Utils.castView(view, R.id.action_button, "field 'btn_done'", Button.class);
    // Kept here so unbind can clear the listener after the target's fields are nulled.
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onComplete();
      }
    });
  }

  @Override
  public void unbind() {
    EditPasswordActivity target = this.target;
    // A second unbind finds target null and throws, so each binding can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tl_current_pwd = null;
    target.tl_new_pwd = null;
    target.tl_pwd_confirm = null;
    target.ed_current_pwd = null;
    target.ed_new_pwd = null;
    target.ed_pwd_confirm = null;
    target.btn_done = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    super.unbind();
  }
}
