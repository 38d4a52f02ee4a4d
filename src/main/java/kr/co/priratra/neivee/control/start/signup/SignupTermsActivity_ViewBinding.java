/*
 * Extends the app-bar binding to bind the terms checkbox, list and done button, and routes
 * done-button clicks to onNext. The clicked view is kept in view75 so that unbind can remove its
 * listener. unbind clears the fields before it calls the parent unbind.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class SignupTermsActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public SignupTermsActivity activity;

  public View view75;

  @UiThread
  public SignupTermsActivity_ViewBinding(SignupTermsActivity target, View source) {
    super(target, source);

    this.activity = target;

    View view;
    target.cb_all = Utils.findRequiredViewAsType(source, R.id.checker_all, "field 'cb_all'", AppCompatCheckBox.class);
    target.rv_terms = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'rv_terms'", RecyclerView.class);
    // One lookup both fills btn_done and attaches the click handler. ButterKnife's debouncing
    // listener calls onNext on the activity.
    view = Utils.findRequiredView(source, R.id.action_button, "field 'btn_done' and method 'onNext'");
    target.btn_done = Utils.castView(view, R.id.action_button, "field 'btn_done'", Button.class);
    view75 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onNext();
      }
    });
  }

  @Override
  public void unbind() {
    // Throws if bindings were already cleared; otherwise nulls the fields, detaches the click
    // listener and lets the parent binding clean up last.
    SignupTermsActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.cb_all = null;
    target.rv_terms = null;
    target.btn_done = null;

    view75.setOnClickListener(null);
    view75 = null;

    super.unbind();
  }
}
