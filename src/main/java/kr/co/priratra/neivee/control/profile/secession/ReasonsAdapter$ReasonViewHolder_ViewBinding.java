/*
 * Binds the three views of one reason row into the holder's public fields and clears them again,
 * as a ButterKnife Unbinder. The constructor looks up each view by id in the row's root and casts
 * it to the field's type, while unbind nulls the fields and may run only once per binding.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ReasonsAdapter$ReasonViewHolder_ViewBinding implements Unbinder {
  public ReasonsAdapter.ReasonViewHolder target;

  @UiThread
  public ReasonsAdapter$ReasonViewHolder_ViewBinding(ReasonsAdapter.ReasonViewHolder target,
      View source) {
    this.target = target;

    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.text, "field 'tv_reason'", TextView.class);
    target.cb_checker = Utils.findRequiredViewAsType(source, R.id.checker, "field 'cb_checker'", AppCompatCheckBox.class);
    target.ed_comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'ed_comment'", AppCompatEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReasonsAdapter.ReasonViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_reason = null;
    target.cb_checker = null;
    target.ed_comment = null;
  }
}
