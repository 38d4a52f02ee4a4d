/*
 * Binds DepartureCheckActivity's pager indicator and bottom next button after the
 * CheckingCarActivity bindings, and sends button clicks to validateNextStep. unbind() reverses
 * this, releases the base bindings last, and throws if called twice.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.indicator.CircularIconViewPagerIndicator;

public class DepartureCheckActivity_ViewBinding extends CheckingCarActivity_ViewBinding {
  public DepartureCheckActivity target;

  public View viewBottomNext;

  @UiThread
  public DepartureCheckActivity_ViewBinding(DepartureCheckActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_layer, "field 'mIndicator'", CircularIconViewPagerIndicator.class);
    // The same view is stored in tv_bottom_next and given the click handler. castView throws if it
    // is not a TextView, so the label and the click target are always one widget.
    view = Utils.findRequiredView(source, R.id.menu_bottom_next, "field 'tv_bottom_next' and method 'validateNextStep'");
    target.tv_bottom_next = Utils.castView(view, R.id.menu_bottom_next, "field 'tv_bottom_next'", TextView.class);
    viewBottomNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateNextStep();
      }
    });
  }

  @Override
  public void unbind() {
    DepartureCheckActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicator = null;
    target.tv_bottom_next = null;

    // Clearing the listener drops the handler's reference to the activity before the base bindings
    // are released.
    viewBottomNext.setOnClickListener(null);
    viewBottomNext = null;

    super.unbind();
  }
}
