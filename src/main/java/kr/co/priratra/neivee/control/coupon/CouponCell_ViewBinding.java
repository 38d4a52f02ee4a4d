/*
 * Binds CouponCell's ten views from a row layout by id and clears them all on unbind. The cell's
 * constructor calls ButterKnife.bind, so these fields are set before any bindCoupon call.
 */
package kr.co.priratra.neivee.control.coupon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.expandable.ExpandableLayout;

public class CouponCell_ViewBinding implements Unbinder {
	public CouponCell target;

	@UiThread
	public CouponCell_ViewBinding(CouponCell target, View source) {
		this.target = target;

		// Each lookup is required and checked against the type. A missing id or a view of the
		// wrong class fails here, not later in bindCoupon.
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.title, "field 'tv_title'", TextView.class);
		target.tv_subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'tv_subtitle'", TextView.class);
		target.tv_period = Utils.findRequiredViewAsType(source, R.id.period, "field 'tv_period'", TextView.class);
		target.tv_condition_btn = Utils.findRequiredViewAsType(source, R.id.condition_btn, "field 'tv_condition_btn'", TextView.class);
		target.tv_activated = Utils.findRequiredViewAsType(source, R.id.activated, "field 'tv_activated'", TextView.class);
		// The icon and its text are separate views; the cell keeps their visibility equal.
		target.iv_available = Utils.findRequiredViewAsType(source, R.id.available, "field 'iv_available'", ImageView.class);
		target.tv_available = Utils.findRequiredViewAsType(source, R.id.available_text, "field 'tv_available'", TextView.class);
		target.tv_condition = Utils.findRequiredViewAsType(source, R.id.condition, "field 'tv_condition'", TextView.class);
		// The condition text sits inside this layout; the cell registers itself on it and toggles
		// it from tv_condition_btn.
		target.el_condition = Utils.findRequiredViewAsType(source, R.id.condition_layout, "field 'el_condition'", ExpandableLayout.class);
		// Bound as a plain View, since the cell only sets a click listener on it.
		target.v_action = Utils.findRequiredView(source, R.id.action, "field 'v_action'");
	}

	@Override
	@CallSuper
	public void unbind() {
		CouponCell target = this.target;
		// A second unbind throws, because target is cleared on the first call.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tv_title = null;
		target.tv_subtitle = null;
		target.tv_period = null;
		target.tv_condition_btn = null;
		target.tv_activated = null;
		target.iv_available = null;
		target.tv_available = null;
		target.tv_condition = null;
		target.el_condition = null;
		target.v_action = null;
	}
}
