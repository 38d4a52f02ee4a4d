/*
 * Binds TimeChangerTabView's two tab views and their duration labels by id and routes clicks on
 * either tab view to toggle; unbind clears them again. Missing ids, or labels that are not
 * TextViews, make the lookups throw with the quoted field description.
 */
package kr.co.priratra.neivee.ui.picker;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class TimeChangerTabView_ViewBinding implements Unbinder {
  public TimeChangerTabView target;

  /**
   * Held so unbind can remove the click listeners.
   */
  public View startView;

  public View endView;

  @UiThread
  public TimeChangerTabView_ViewBinding(final TimeChangerTabView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.start, "field 'v_start' and method 'toggle'");
    target.v_start = view;
    startView = view;
    // Both views share the same debounced click path, and toggle picks the tab by the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.end, "field 'v_end' and method 'toggle'");
    target.v_end = view;
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggle(p0);
      }
    });
    target.tv_start = Utils.findRequiredViewAsType(source, R.id.start_changer, "field 'tv_start'", TextView.class);
    target.tv_end = Utils.findRequiredViewAsType(source, R.id.end_changer, "field 'tv_end'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeChangerTabView target = this.target;
    // Unbinding twice throws because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_start = null;
    target.v_end = null;
    target.tv_start = null;
    target.tv_end = null;

    startView.setOnClickListener(null);
    startView = null;
    endView.setOnClickListener(null);
    endView = null;
  }
}
