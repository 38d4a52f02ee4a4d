/*
 * Binds IntroActivity2's views and clicks using ButterKnife's helpers. The constructor looks up
 * required views in source, sets iv_splash, text_layout and mViews, and attaches debouncing click
 * listeners that call goSignUp, onTakeaLook and goSignIn. The three clicked views are kept in
 * fields so unbind can detach their listeners. unbind clears the target's fields and may run once;
 * a second call throws IllegalStateException.
 */
package kr.co.priratra.neivee.control.start;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class IntroActivity2_ViewBinding implements Unbinder {
  public IntroActivity2 target;

  public View view2131296856;

  public View view2131296272;

  public View view2131296268;

  @UiThread
  public IntroActivity2_ViewBinding(final IntroActivity2 target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent; the quoted text names the member in that
    // error.
    target.iv_splash = Utils.findRequiredViewAsType(source, R.id.splash, "field 'iv_splash'", ImageView.class);
    target.text_layout = Utils.findRequiredView(source, R.id.text_layout, "field 'text_layout'");
    view = Utils.findRequiredView(source, R.id.action_signup, "method 'goSignUp'");
    view2131296856 = view;
    // DebouncingOnClickListener ignores quick repeat clicks, so a double tap starts the next
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_lookaround, "method 'onTakeaLook'");
    view2131296272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTakeaLook();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_signin, "method 'goSignIn'");
    view2131296268 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSignIn();
      }
    });
    // The order matters: IntroActivity2 takes entries 0 and 1, tv_intro and action_lookaround, as
    // side views.
    target.mViews = Utils.listFilteringNull(
        Utils.findRequiredView(source, R.id.tv_intro, "field 'mViews'"),
        Utils.findRequiredView(source, R.id.action_lookaround, "field 'mViews'"),
        Utils.findRequiredView(source, R.id.action_signin, "field 'mViews'"),
        Utils.findRequiredView(source, R.id.action_signup, "field 'mViews'"),
        Utils.findRequiredView(source, R.id.v_div, "field 'mViews'"));
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroActivity2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_splash = null;
    target.text_layout = null;
    target.mViews = null;

    view2131296856.setOnClickListener(null);
    view2131296856 = null;
    view2131296272.setOnClickListener(null);
    view2131296272 = null;
    view2131296268.setOnClickListener(null);
    view2131296268 = null;
  }
}
