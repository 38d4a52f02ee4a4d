/*
 * Connects the three TextView fields of a GuideReturnFragment to their views and later disconnects
 * them. The constructor looks up the penalty, early-return condition and early-return benefit
 * views in the given source. unbind nulls the target and all three fields.
 */
package kr.co.priratra.neivee.control.guidebook;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class GuideReturnFragment_ViewBinding implements Unbinder {
  public GuideReturnFragment target;

  @UiThread
  public GuideReturnFragment_ViewBinding(GuideReturnFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView, so the layout must
    // contain all three.
    target.tv_return_penalty = Utils.findRequiredViewAsType(source, R.id.tv_return_penalty, "field 'tv_return_penalty'", TextView.class);
    target.tv_early_return_cond = Utils.findRequiredViewAsType(source, R.id.tv_early_return_cond, "field 'tv_early_return_cond'", TextView.class);
    target.tv_early_return_benefits = Utils.findRequiredViewAsType(source, R.id.tv_early_return_benefits, "field 'tv_early_return_benefits'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideReturnFragment target = this.target;
    // Calling unbind a second time throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_return_penalty = null;
    target.tv_early_return_cond = null;
    target.tv_early_return_benefits = null;
  }
}
