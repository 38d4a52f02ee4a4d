/*
 * Connects the find-password layout's views to the activity's public fields and sends taps on the
 * action button to onAction; unbind clears those fields and detaches the listener.
 */
package kr.co.priratra.neivee.control.start;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.compat.CompatAutoCompleteTextView;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

public class FindPwdActivity2_ViewBinding extends AppbarActivity_ViewBinding {
  public FindPwdActivity2 target;

  public View btnActionView;

  @UiThread
  public FindPwdActivity2_ViewBinding(FindPwdActivity2 target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup is required, so a layout missing one of these ids fails during binding and no
    // field is left null.
    target.til_id = Utils.findRequiredViewAsType(source, R.id.textinputlayout_id, "field 'til_id'", TextInputLayout.class);
    target.ed_id = Utils.findRequiredViewAsType(source, R.id.input_id, "field 'ed_id'", CompatAutoCompleteTextView.class);
    View view;
    // The looked-up view is also kept in btnActionView, so unbind can detach its click listener
    // after clearing the activity's field.
    target.btn_action = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_action, "field 'btn_action' and method 'onAction'"), R.id.btn_action, "field 'btn_action'", IndeterminateCircularButton.class);
    btnActionView = view;
    // Taps are routed through a debouncing listener, and the view is cast to
    // IndeterminateCircularButton before onAction is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction(Utils.castParam(p0, "doClick", 0, "onAction", 0, IndeterminateCircularButton.class));
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tv_desc'", TextView.class);
    target.btn_deactivated = Utils.findRequiredViewAsType(source, R.id.btn_deactivated, "field 'btn_deactivated'", TextView.class);
  }

  @Override
  public void unbind() {
    FindPwdActivity2 target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.til_id = null;
    target.ed_id = null;
    target.btn_action = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.btn_deactivated = null;

    // Detaching the listener releases the anonymous listener that still refers to the activity.
    btnActionView.setOnClickListener(null);
    btnActionView = null;

    super.unbind();
  }
}
