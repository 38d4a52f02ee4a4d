/*
 * Binds the summary fragment's title and seven row views from an inflated layout, and clears those
 * fields again in unbind.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SignupSummaryFragment_ViewBinding implements Unbinder {
  public SignupSummaryFragment target;

  @UiThread
  public SignupSummaryFragment_ViewBinding(SignupSummaryFragment target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.lb_title, "field 'tv_title'", TextView.class);
    target.row_group = Utils.findRequiredView(source, R.id.row_group, "field 'row_group'");
    target.row_id = Utils.findRequiredView(source, R.id.row_id, "field 'row_id'");
    target.row_email = Utils.findRequiredView(source, R.id.row_email, "field 'row_email'");
    target.row_pwd = Utils.findRequiredView(source, R.id.row_pwd, "field 'row_pwd'");
    target.row_inviter = Utils.findRequiredView(source, R.id.row_inviter, "field 'row_inviter'");
    target.row_phone = Utils.findRequiredView(source, R.id.row_phone, "field 'row_phone'");
    target.row_birthday = Utils.findRequiredView(source, R.id.row_birthday, "field 'row_birthday'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SignupSummaryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.row_group = null;
    target.row_id = null;
    target.row_email = null;
    target.row_pwd = null;
    target.row_inviter = null;
    target.row_phone = null;
    target.row_birthday = null;
  }
}
