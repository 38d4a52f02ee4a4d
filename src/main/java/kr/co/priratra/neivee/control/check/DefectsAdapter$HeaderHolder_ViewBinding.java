/*
 * Binds a DefectsAdapter.HeaderHolder to its header layout. Three text views are looked up into
 * the holder. The add button forwards clicks to whatever click listener the enclosing adapter
 * holds when the click happens. unbind() clears the fields and the button's listener, and throws
 * if called twice.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class DefectsAdapter$HeaderHolder_ViewBinding implements Unbinder {
  public DefectsAdapter.HeaderHolder target;

  public View viewAdd;

  @UiThread
  public DefectsAdapter$HeaderHolder_ViewBinding(final DefectsAdapter.HeaderHolder target, View source) {
    this.target = target;

    View view;
    target.tv_subject = Utils.findRequiredViewAsType(source, R.id.subject, "field 'tv_subject'", TextView.class);
    target.tv_desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tv_desc'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.defect_count, "field 'tv_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_add, "method 'add'");
    viewAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The adapter's listener is read on each click, not at bind time, so a listener set on the
        // adapter after the header is created still receives clicks. When it is null, the click is
        // dropped.
        DefectsAdapter.HeaderHolder holder = target;
        if(DefectsAdapter.getClickListener(holder.outer)!= null) {
          DefectsAdapter.getClickListener(holder.outer).onClick(p0);
        }
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DefectsAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_subject = null;
    target.tv_desc = null;
    target.tv_count = null;

    // Removing the listener drops the handler's reference to the holder and its adapter.
    viewAdd.setOnClickListener(null);
    viewAdd = null;
  }
}
