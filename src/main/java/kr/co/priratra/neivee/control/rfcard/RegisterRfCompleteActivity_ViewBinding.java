/*
 * Binds RegisterRfCompleteActivity to its layout. The message text is stored in the activity, and
 * the action button, held only in this binding, gets a debounced listener that calls done. unbind
 * clears both and then the parent's bindings, and throws if already cleared.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class RegisterRfCompleteActivity_ViewBinding extends AppbarActivity_ViewBinding {
  public RegisterRfCompleteActivity target;

  public View actionButtonView;

  @UiThread
  public RegisterRfCompleteActivity_ViewBinding(final RegisterRfCompleteActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tv_msg = Utils.findRequiredViewAsType(source, R.id.message, "field 'tv_msg'", TextView.class);
    // initToolbar also finds this id and treats it as a Button to set the confirm label, so the
    // layout must keep a Button here.
    view = Utils.findRequiredView(source, R.id.action_button, "method 'done'");
    actionButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.done();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterRfCompleteActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_msg = null;

    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    super.unbind();
  }
}
