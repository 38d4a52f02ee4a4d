/*
 * Links SingleKeyController's three view fields to views looked up by id in the inflated layout,
 * and clears them again on unbind.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

import kr.co.priratra.neivee.R;

public class SingleKeyController_ViewBinding implements Unbinder {
  public SingleKeyController target;

  @UiThread
  public SingleKeyController_ViewBinding(SingleKeyController target, View source) {
    this.target = target;

    target.mActionView = Utils.findRequiredView(source, R.id.action_complete, "field 'mActionView'");
    target.open_anim_view = Utils.findRequiredViewAsType(source, R.id.open_anim_view, "field 'open_anim_view'", LottieAnimationView.class);
    target.tv_key_result = Utils.findRequiredViewAsType(source, R.id.tv_key_result, "field 'tv_key_result'", TextView.class);
  }

  /**
   * One-shot: it nulls the target first, so a second call throws, and then clears the controller's
   * view references.
   */
  @Override
  @CallSuper
  public void unbind() {
    SingleKeyController target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionView = null;
    target.open_anim_view = null;
    target.tv_key_result = null;
  }
}
