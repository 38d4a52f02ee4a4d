/*
 * Binds CouponRegisterActivity's code field, description and register button, and wires the
 * button's click to onRegister. unbind clears them and then lets the parent binding clear its own
 * fields.
 */
package kr.co.priratra.neivee.control.coupon;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.progress.IndeterminateCircularButton;

public class CouponRegisterActivity_ViewBinding extends AppbarActivity_ViewBinding {
	public CouponRegisterActivity target;

	public View registerView;

	@UiThread
	public CouponRegisterActivity_ViewBinding(CouponRegisterActivity target, View source) {
		super(target, source);
		this.target = target;

		target.ed_code = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'ed_code'", TextInputEditText.class);
		target.tv_desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'tv_desc'", TextView.class);
		// One lookup serves both the field and the click binding; the view is kept so unbind can
		// remove the listener.
		View view = Utils.findRequiredView(source, R.id.register, "field 'btn_register' and method 'onRegister'");
		target.btn_register = Utils.castView(view, R.id.register, "field 'btn_register'", IndeterminateCircularButton.class);
		registerView = view;
		// DebouncingOnClickListener drops rapid repeat taps, so onRegister is not started twice
		// from a double tap.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onRegister();
			}
		});
	}

	@Override
	public void unbind() {
		CouponRegisterActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ed_code = null;
		target.tv_desc = null;
		target.btn_register = null;

		// The listener is removed before the view reference is dropped, so no click reaches a
		// target whose fields are null.
		registerView.setOnClickListener(null);
		registerView = null;

		// The parent unbind runs last, after this class's fields are cleared.
		super.unbind();
	}
}
