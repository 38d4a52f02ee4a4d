/*
 * Connects the find-id layout's views to the activity's public fields and sends taps on the action
 * button to onAction. unbind undoes each assignment and detaches the listener.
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
import kr.co.priratra.neivee.ui.compat.CompatTextInputEditText;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

public class FindIdActivity2_ViewBinding extends AppbarActivity_ViewBinding {
  public FindIdActivity2 target;

  public View btnActionView;

  @UiThread
  public FindIdActivity2_ViewBinding(FindIdActivity2 target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup is a required one, so a layout missing any of these ids fails here instead of
    // leaving a null field for the activity to hit later.
    target.til_phone = Utils.findRequiredViewAsType(source, R.id.textinputlayout_phone, "field 'til_phone'", TextInputLayout.class);
    target.ed_phone = Utils.findRequiredViewAsType(source, R.id.input_phone_number, "field 'ed_phone'", CompatTextInputEditText.class);
    View view;
    // The looked-up view is also kept in btnActionView, so unbind can still detach its click
    // listener after clearing the activity's field.
    target.btn_action = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_action, "field 'btn_action' and method 'onAction'"), R.id.btn_action, "field 'btn_action'", IndeterminateCircularButton.class);
    btnActionView = view;
    // Taps go through a debouncing listener, and the clicked view is cast to
    // IndeterminateCircularButton before onAction receives it.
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
    FindIdActivity2 target = this.target;
    // Calling unbind twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.til_phone = null;
    target.ed_phone = null;
    target.btn_action = null;
    target.tv_title = null;
    target.tv_desc = null;
    target.btn_deactivated = null;

    // Removing the listener drops the anonymous listener that holds a reference to the activity.
    btnActionView.setOnClickListener(null);
    btnActionView = null;

    super.unbind();
  }
}
