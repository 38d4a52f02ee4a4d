/*
 * Binds the terms fragment's agree-all checkbox and list from the inflated layout, and nulls them
 * in unbind. A second unbind throws an IllegalStateException.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SignupTermsFragment_ViewBinding implements Unbinder {
  public SignupTermsFragment target;

  @UiThread
  public SignupTermsFragment_ViewBinding(SignupTermsFragment target, View source) {
    this.target = target;

    target.cb_all = Utils.findRequiredViewAsType(source, R.id.checker_all, "field 'cb_all'", AppCompatCheckBox.class);
    target.rv_terms = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'rv_terms'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupTermsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cb_all = null;
    target.rv_terms = null;
  }
}
