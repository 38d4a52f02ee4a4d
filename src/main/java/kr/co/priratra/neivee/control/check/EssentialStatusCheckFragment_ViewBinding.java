/*
 * Looks up every status result, hint and label text, the final hint and its divider in the
 * inflated view, and assigns them to the fragment's public fields. On unbind it nulls those same
 * fields. Utils.findRequiredView reports the quoted field name when an id is absent, so the layout
 * must contain every id used here. The fragment's status observer writes to these fields, so it
 * would meet null views if it fired after unbind.
 */
package kr.co.priratra.neivee.control.check;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class EssentialStatusCheckFragment_ViewBinding implements Unbinder {
  public EssentialStatusCheckFragment target;

  @UiThread
  public EssentialStatusCheckFragment_ViewBinding(EssentialStatusCheckFragment target, View source) {
    this.target = target;

    // Each of these lookups also casts to TextView, so an id placed on a different view type fails
    // here.
    target.tv_result_engine = Utils.findRequiredViewAsType(source, R.id.tv_result_engine, "field 'tv_result_engine'", TextView.class);
    target.tv_result_light = Utils.findRequiredViewAsType(source, R.id.tv_result_light, "field 'tv_result_light'", TextView.class);
    target.tv_result_lock = Utils.findRequiredViewAsType(source, R.id.tv_result_lock, "field 'tv_result_lock'", TextView.class);
    target.tv_desc_engine = Utils.findRequiredViewAsType(source, R.id.tv_desc_engine, "field 'tv_desc_engine'", TextView.class);
    target.tv_desc_light = Utils.findRequiredViewAsType(source, R.id.tv_desc_light, "field 'tv_desc_light'", TextView.class);
    target.tv_desc_lock = Utils.findRequiredViewAsType(source, R.id.tv_desc_lock, "field 'tv_desc_lock'", TextView.class);
    target.lb_ev = Utils.findRequiredViewAsType(source, R.id.lb_ev, "field 'lb_ev'", TextView.class);
    target.tv_result_ev = Utils.findRequiredViewAsType(source, R.id.tv_result_ev, "field 'tv_result_ev'", TextView.class);
    target.tv_desc_ev = Utils.findRequiredViewAsType(source, R.id.tv_desc_ev, "field 'tv_desc_ev'", TextView.class);
    target.tv_final = Utils.findRequiredViewAsType(source, R.id.tv_final, "field 'tv_final'", TextView.class);
    // v_line is only toggled for visibility, so it is bound as a plain View.
    target.v_line = Utils.findRequiredView(source, R.id.v_line, "field 'v_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EssentialStatusCheckFragment target = this.target;
    // Throws on a second unbind; target is cleared first, so the check holds for every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_result_engine = null;
    target.tv_result_light = null;
    target.tv_result_lock = null;
    target.tv_desc_engine = null;
    target.tv_desc_light = null;
    target.tv_desc_lock = null;
    target.lb_ev = null;
    target.tv_result_ev = null;
    target.tv_desc_ev = null;
    target.tv_final = null;
    target.v_line = null;
  }
}
