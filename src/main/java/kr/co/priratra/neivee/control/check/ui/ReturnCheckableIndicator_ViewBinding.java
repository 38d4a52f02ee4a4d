/*
 * Binds ReturnCheckableIndicator to its inflated layout: it finds the title view and the five step
 * views and stores them in the indicator's fields. unbind clears those fields again.
 */
package kr.co.priratra.neivee.control.check.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ReturnCheckableIndicator_ViewBinding implements Unbinder {
	public ReturnCheckableIndicator target;

	@UiThread
	public ReturnCheckableIndicator_ViewBinding(ReturnCheckableIndicator target, View source) {
		this.target = target;

		target.tv_step = Utils.findRequiredViewAsType(source, R.id.tv_step, "field 'tv_step'", TextView.class);
		// List order follows step_1 to step_5. initView numbers the steps in this order, and
		// onPageSelected indexes them by it, so reordering the ids changes which page marks which
		// step.
		target.view_steps = Utils.listFilteringNull(
				Utils.findRequiredViewAsType(source, R.id.step_1, "field 'view_steps'", CheckerStepNumberView.class),
				Utils.findRequiredViewAsType(source, R.id.step_2, "field 'view_steps'", CheckerStepNumberView.class),
				Utils.findRequiredViewAsType(source, R.id.step_3, "field 'view_steps'", CheckerStepNumberView.class),
				Utils.findRequiredViewAsType(source, R.id.step_4, "field 'view_steps'", CheckerStepNumberView.class),
				Utils.findRequiredViewAsType(source, R.id.step_5, "field 'view_steps'", CheckerStepNumberView.class));
	}

	@Override
	@CallSuper
	public void unbind() {
		ReturnCheckableIndicator target = this.target;
		// A second unbind throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_step = null;
		target.view_steps = null;
	}
}
