/*
 * Finds the return screen's bottom-bar views in the source, stores them in the activity's fields
 * and routes taps on three of them to validateNextStep, lock and open; the superclass binds its
 * own views first. unbind nulls those fields, drops the listeners and then unbinds the superclass,
 * and works once only.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

/**
 * Binds the return wizard's bottom bar (next step, lock, open) and the key toast on top of the
 * CheckingCarActivity bindings.
 */
public class ReturnCheckActivity2_ViewBinding extends CheckingCarActivity_ViewBinding {
  /**
   * Set to null by unbind, which marks the bindings as cleared.
   */
  public ReturnCheckActivity2 target;

  /**
   * Kept here so unbind can remove the click listeners after the activity's fields are nulled.
   */
  public View viewBottomNext;
  public View viewActionLock;
  public View viewActionOpen;

  @UiThread
  public ReturnCheckActivity2_ViewBinding(ReturnCheckActivity2 target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws when the layout lacks the id; the text names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.menu_bottom_next, "field 'tv_bottom' and method 'validateNextStep'");
    target.tv_bottom = Utils.castView(view, R.id.menu_bottom_next, "field 'tv_bottom'", TextView.class);
    viewBottomNext = view;
    // The debouncing listener ignores a tap that follows another before the main thread moves on,
    // so a double tap runs validateNextStep once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.validateNextStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_action_lock, "field 'v_action_lock' and method 'lock'");
    target.v_action_lock = view;
    viewActionLock = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lock();
      }
    });
    view = Utils.findRequiredView(source, R.id.v_action_open, "field 'v_action_open' and method 'open'");
    target.v_action_open = view;
    viewActionOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.open();
      }
    });
    // Bound as a field only, with no click handler.
    target.v_key_running = Utils.findRequiredView(source, R.id.v_key_running, "field 'v_key_running'");
  }

  @Override
  public void unbind() {
    ReturnCheckActivity2 target = this.target;
    // A second unbind throws here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_bottom = null;
    target.v_action_lock = null;
    target.v_action_open = null;
    target.v_key_running = null;

    viewBottomNext.setOnClickListener(null);
    viewBottomNext = null;
    viewActionLock.setOnClickListener(null);
    viewActionLock = null;
    viewActionOpen.setOnClickListener(null);
    viewActionOpen = null;

    // The superclass is unbound last, the reverse of the constructor's order.
    super.unbind();
  }
}
