/*
 * Binds the three text views of SignUpCompletedActivity by id. It also attaches debounced click
 * listeners that call viewGuide and goHome. Construction first lets the base binding do its work,
 * and unbind tears down in reverse: it clears these fields and listeners first, then calls the
 * base unbind.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class SignUpCompletedActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public SignUpCompletedActivity target;

  public View btnViewGuide;

  public View btnGoHome;

  @UiThread
  public SignUpCompletedActivity_ViewBinding(final SignUpCompletedActivity target, View source) {
    super(target, source);

    // Set after the base constructor has bound the shared views.
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_desc_1 = Utils.findRequiredViewAsType(source, R.id.tv_desc_1, "field 'tv_desc_1'", TextView.class);
    target.tv_desc_2 = Utils.findRequiredViewAsType(source, R.id.tv_desc_2, "field 'tv_desc_2'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_view_guide, "method 'viewGuide'");
    btnViewGuide = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewGuide();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_go_home, "method 'goHome'");
    btnGoHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
  }

  @Override
  public void unbind() {
    SignUpCompletedActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_title = null;
    target.tv_desc_1 = null;
    target.tv_desc_2 = null;

    btnViewGuide.setOnClickListener(null);
    btnViewGuide = null;
    btnGoHome.setOnClickListener(null);
    btnGoHome = null;

    // The base unbind runs last, after this class has released its own references.
    super.unbind();
  }
}
