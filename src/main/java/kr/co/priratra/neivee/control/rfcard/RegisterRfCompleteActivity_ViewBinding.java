package kr.co.priratra.neivee.control.rfcard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import c.c.b_2;
import c.c.d_2;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

/**
 * Binds the message text and the confirm button, whose click calls done().
 */
public class RegisterRfCompleteActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public RegisterRfCompleteActivity target;

  public View actionButtonView;

  @UiThread
  public RegisterRfCompleteActivity_ViewBinding(final RegisterRfCompleteActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_msg = d_2.c(source, R.id.message, "field 'tv_msg'", TextView.class);
    view = d_2.a(source, R.id.action_button, "method 'done'");
    // Kept so a() can remove the listener.
    actionButtonView = view;
    view.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.done();
      }
    });
  }

  @Override
  public void a() {
    RegisterRfCompleteActivity target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_msg = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    super.a();
  }
}
