/*
 * Looks up every view field of CarDetailsActivity2 by id in the source view, after the appbar
 * binding superclass has bound its own fields, and nulls the fields again on unbind. unbind works
 * only once and hands off to the superclass last.
 */
package kr.co.priratra.neivee.control.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.indicator.CircularIconViewPagerIndicator;

public class CarDetailsActivity2_ViewBinding extends AppbarActivity_ViewBinding {
	public CarDetailsActivity2 target;

	@UiThread
	public CarDetailsActivity2_ViewBinding(CarDetailsActivity2 target, View source) {
		// The superclass binds the appbar fields first, so this constructor adds only the car
		// screen's views.
		super(target, source);
		this.target = target;

		// Each required lookup fails if the id is missing or the view has another type; the quoted
		// string names the field in that error.
		target.vp_images = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'vp_images'", ViewPager.class);
		target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CircularIconViewPagerIndicator.class);
		target.tv_number = Utils.findRequiredViewAsType(source, R.id.number, "field 'tv_number'", TextView.class);
		target.tv_model = Utils.findRequiredViewAsType(source, R.id.model, "field 'tv_model'", TextView.class);
		target.tv_desc = Utils.findRequiredViewAsType(source, R.id.description, "field 'tv_desc'", TextView.class);
		// The activity reads these four rows by child index, so each must hold a TextView label at
		// child 0 and a TextView value at child 1.
		target.v_types = Utils.findRequiredViewAsType(source, R.id.v_types, "field 'v_types'", ViewGroup.class);
		target.v_fuel = Utils.findRequiredViewAsType(source, R.id.v_fuel, "field 'v_fuel'", ViewGroup.class);
		target.v_group = Utils.findRequiredViewAsType(source, R.id.v_group, "field 'v_group'", ViewGroup.class);
		target.v_parking = Utils.findRequiredViewAsType(source, R.id.v_parking, "field 'v_parking'", ViewGroup.class);
		// The option_view element must be a CarOptionView2, or this typed lookup fails.
		target.mCarOptionsView = Utils.findRequiredViewAsType(source, R.id.option_view, "field 'mCarOptionsView'", CarOptionView2.class);
		target.btn_show_manual = Utils.findRequiredViewAsType(source, R.id.btn_view_manual, "field 'btn_show_manual'", Button.class);
		target.btn_show_parking = Utils.findRequiredViewAsType(source, R.id.btn_view_parkinglot, "field 'btn_show_parking'", Button.class);
		target.btn_show_price = Utils.findRequiredViewAsType(source, R.id.btn_price_info, "field 'btn_show_price'", Button.class);
		target.btn_reserve = Utils.findRequiredViewAsType(source, R.id.btn_reserve, "field 'btn_reserve'", Button.class);
	}

	@Override
	public void unbind() {
		CarDetailsActivity2 target = this.target;
		// Calling unbind twice throws, because the first call cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.vp_images = null;
		target.mIndicator = null;
		target.tv_number = null;
		target.tv_model = null;
		target.tv_desc = null;
		target.v_types = null;
		target.v_fuel = null;
		target.v_group = null;
		target.v_parking = null;
		target.mCarOptionsView = null;
		target.btn_show_manual = null;
		target.btn_show_parking = null;
		target.btn_show_price = null;
		target.btn_reserve = null;

		// Superclass fields are cleared after this class's own fields, the reverse of the binding
		// order.
		super.unbind();
	}
}
