/*
 * Looks up the three input layouts, three edit fields and three labels of the account form by id
 * into RefundAccountFragment's public fields, and nulls them all on unbind. The fragment's
 * listeners, validate and submit read these fields. Binding has to come before onViewCreated,
 * which uses them right away. After unbind, isInputComplete finds null fields and reports false.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.priratra.neivee.R;

public class RefundAccountFragment_ViewBinding implements Unbinder {
  public RefundAccountFragment target;

  @UiThread
  public RefundAccountFragment_ViewBinding(RefundAccountFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if its id is missing from the layout
    // or the view has another type; the first failure stops the remaining lookups.
    target.til_bank = Utils.findRequiredViewAsType(source, R.id.bank_textinputlayout, "field 'til_bank'", TextInputLayout.class);
    target.til_acc_number = Utils.findRequiredViewAsType(source, R.id.acc_number_textinputlayout, "field 'til_acc_number'", TextInputLayout.class);
    target.til_acc_holder = Utils.findRequiredViewAsType(source, R.id.acc_holder_textinputlayout, "field 'til_acc_holder'", TextInputLayout.class);
    target.ed_bank = Utils.findRequiredViewAsType(source, R.id.ed_bank, "field 'ed_bank'", TextInputEditText.class);
    target.ed_account_number = Utils.findRequiredViewAsType(source, R.id.ed_account_number, "field 'ed_account_number'", TextInputEditText.class);
    target.ed_account_holder = Utils.findRequiredViewAsType(source, R.id.ed_account_holder, "field 'ed_account_holder'", TextInputEditText.class);
    // The lb_ ids hold the labels that showFieldError disables and the focus listeners select.
    target.tv_bank = Utils.findRequiredViewAsType(source, R.id.lb_bank, "field 'tv_bank'", TextView.class);
    target.tv_acc_number = Utils.findRequiredViewAsType(source, R.id.lb_acc_number, "field 'tv_acc_number'", TextView.class);
    target.tv_acc_holder = Utils.findRequiredViewAsType(source, R.id.lb_acc_holder, "field 'tv_acc_holder'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundAccountFragment target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.til_bank = null;
    target.til_acc_number = null;
    target.til_acc_holder = null;
    target.ed_bank = null;
    target.ed_account_number = null;
    target.ed_account_holder = null;
    target.tv_bank = null;
    target.tv_acc_number = null;
    target.tv_acc_holder = null;
  }
}
