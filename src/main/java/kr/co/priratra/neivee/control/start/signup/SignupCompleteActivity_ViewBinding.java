/*
 * Binds the welcome text view of SignupCompleteActivity by id. It attaches debounced click
 * listeners that call viewManual and goHome. unbind clears these fields and listeners, then calls
 * the base unbind.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class SignupCompleteActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public SignupCompleteActivity target;

  public View btnManual;

  public View btnLookaround;

  @UiThread
  public SignupCompleteActivity_ViewBinding(final SignupCompleteActivity target, View source) {
    super(target, source);

    this.target = target;

    // The view has the id welcome but is stored as tv_welcome, which updateWelcomeText writes.
    target.tv_welcome = Utils.findRequiredViewAsType(source, R.id.welcome, "field 'tv_welcome'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_manual, "method 'viewManual'");
    btnManual = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewManual();
      }
    });
    // The look-around button goes home through goHome.
    view = Utils.findRequiredView(source, R.id.btn_lookaround, "method 'goHome'");
    btnLookaround = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goHome();
      }
    });
  }

  @Override
  public void unbind() {
    SignupCompleteActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_welcome = null;

    btnManual.setOnClickListener(null);
    btnManual = null;
    btnLookaround.setOnClickListener(null);
    btnLookaround = null;

    // The base unbind runs last, after this class has released its own references.
    super.unbind();
  }
}
