/*
 * Binds DateTimeTabView's tab views and labels by id from its inflated layout and sends clicks on
 * both tab views to toggle; unbind reverses this. Each required lookup throws with the quoted
 * field description if the id is missing or, for the labels, is not a TextView.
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

public class DateTimeTabView_ViewBinding implements Unbinder {
  public DateTimeTabView target;

  /**
   * Kept so unbind can clear the click listeners after the target's fields are nulled.
   */
  public View startView;

  public View endView;

  @UiThread
  public DateTimeTabView_ViewBinding(final DateTimeTabView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.start, "field 'v_start' and method 'toggle'");
    target.v_start = view;
    startView = view;
    // The debouncing listener drops rapid repeated clicks, so a quick double tap toggles once.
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
    target.tv_start_date = Utils.findRequiredViewAsType(source, R.id.start_date, "field 'tv_start_date'", TextView.class);
    target.tv_start_time = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'tv_start_time'", TextView.class);
    target.tv_end_date = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'tv_end_date'", TextView.class);
    target.tv_end_time = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'tv_end_time'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateTimeTabView target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.v_start = null;
    target.v_end = null;
    target.tv_start_date = null;
    target.tv_start_time = null;
    target.tv_end_date = null;
    target.tv_end_time = null;

    // Clearing the listeners releases the anonymous classes that hold the target.
    startView.setOnClickListener(null);
    startView = null;
    endView.setOnClickListener(null);
    endView = null;
  }
}
