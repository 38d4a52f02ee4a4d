/*
 * Shows one car, read from a JSON string extra keyed by the Car class name, and finishes at once
 * if that yields no car. onCreate fills the text rows, the sorted image pager with its indicator,
 * and the options grid. It then attaches click handlers that start the manual, parking-location,
 * charge-table and reservation screens through AppHelper.startWithTransition. The image adapter is
 * created in initToolbar and reports page changes back through onIndexChanged, which uses
 * imageCount to decide whether the indicator stays visible.
 */
package kr.co.priratra.neivee.control.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import app.ui.adapter.ImagePagerAdapter;
import app.base.callback.IndexListener;
import app.base.callback.Marker;
import app.async.AppHelper;

import java.util.Collections;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.charge.ChargesSingleActivity;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.CarCharge;
import kr.co.priratra.neivee.models.CarModel;
import kr.co.priratra.neivee.models.CarOption;
import kr.co.priratra.neivee.models.Image;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Parkinglot;
import kr.co.priratra.neivee.ui.indicator.CircularIconViewPagerIndicator;

public class CarDetailsActivity2 extends AppbarActivity implements IndexListener, Marker {
	public ViewPager vp_images;
	public CircularIconViewPagerIndicator mIndicator;
	public TextView tv_number;
	public TextView tv_model;
	public TextView tv_desc;
	public ViewGroup v_types;
	public ViewGroup v_fuel;
	public ViewGroup v_group;
	public ViewGroup v_parking;
	public CarOptionView2 mCarOptionsView;

	public Button btn_show_manual;
	public Button btn_show_parking;
	public Button btn_show_price;
	public Button btn_reserve;

	public ImagePagerAdapter imagesAdapter;
	/**
	 * Number of images given to the pager after sorting and dropping; onIndexChanged reads it.
	 */
	public int imageCount = 0;

	@NonNull
	@Override
	public String getScreenName() {
		return getString(R.string.fb_sc_car_detail);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_car_details2);
	}

	@Override
	public void initToolbar(Bundle savedInstanceState) {
		super.initToolbar(savedInstanceState);
		// The activity is passed twice: once as context, and once as the IndexListener that
		// receives onIndexChanged calls.
		imagesAdapter = new ImagePagerAdapter(this, this);
		vp_images.setOffscreenPageLimit(2);
		vp_images.setAdapter(imagesAdapter);
		// Returning true from this listener stops the indicator's own touch handling.
		mIndicator.setOnTouchListener(CarDetailsActivity2::consumeTouch);
	}

	@Override
	public boolean isScreenTracked() {
		return true;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A null result sends control to supportFinishAfterTransition at the end of this method.
		Car car = Model.<Car>fromJson2(getIntent().getStringExtra(Car.class.getName()), Car.class);
		if (car != null) {
			tv_model.setText(car.name);
			tv_number.setText(car.number);
			Parkinglot parkinglot = car.parkinglot;
			CarModel model = car.model;
			List<CarOption> options = car.options;

			((TextView) v_types.getChildAt(0)).setText(R.string.lb_car_types);
			((TextView) v_group.getChildAt(0)).setText(R.string.lb_car_group);
			((TextView) v_parking.getChildAt(0)).setText(R.string.lb_parkinglot);
			// Each row ViewGroup holds a TextView label at child 0 and a TextView value at child
			// 1; the rows that depend on the model are filled only when a model is present.
			if(model != null) {
				StringBuilder sb = new StringBuilder();
				sb.append(model.type).append(" / ").append(getString(R.string.format_seats, model.seats));
				sb.append(" / ").append(model.getFuelLabel());
				((TextView) v_types.getChildAt(1)).setText(sb);
				// An EV model gets the charge label and any other fuel gets the fuel label; either
				// way the value row shows fuel_percent through format_percent.
				if(model.getFuel().contains(getString(R.string.fuel_type_ev))){
					((TextView) v_fuel.getChildAt(0)).setText(R.string.lb_car_ev_charge);
				}else {
					((TextView) v_fuel.getChildAt(0)).setText(R.string.lb_car_fuel);
				}
				((TextView) v_fuel.getChildAt(1)).setText(getString(R.string.format_percent, car.fuel_percent));
				if(model.description != null) {
					tv_desc.setText(model.description);
				}

				List<Image> images = model.images;
				// The image list is refilled only when initToolbar has already created the
				// adapter.
				if (imagesAdapter != null) {
					imagesAdapter.images.clear();
					imageCount = 0;
					if(images != null && images.size() > 0) {
						// Sorts the images by index in ascending order.
						Collections.sort(images, (a, b) -> {
							int aIdx = a.index, bIdx = b.index;
							return aIdx > bIdx ? 1 : aIdx == bIdx ? 0 : -1;
						});
						// With indexes [0, 1, 2], the image at index 0 is dropped, leaving two
						// images and imageCount 2; a lone image with index 0 is kept.
						if(images.size() >= 2 && images.get(0).index == 0) images.remove(0);
						imageCount = images.size();
					}

					if (images != null) imagesAdapter.images.addAll(images);
					imagesAdapter.notifyDataSetChanged();
					mIndicator.setViewPager(vp_images);
				}
				if(model.manual_url != null) {
					// The manual button gets a handler only when the model has a manual URL;
					// otherwise no handler is set here.
					btn_show_manual.setOnClickListener(v -> {
						Intent intent = new Intent(getApplicationContext(), CarManualActivity.class);
						intent.putExtra("url", model.manual_url);
						intent.putExtra("model_name", model.name);
						AppHelper.startWithTransition(this, intent, null);
					});
				}
			}
			btn_show_price.setOnClickListener(v -> {
				StringBuilder sb = new StringBuilder();
				String url;
				CarCharge car_charge = car.car_charge;
				// The charge table opens only for a non-null URL that URLUtil.isValidUrl accepts;
				// any other URL makes the click do nothing.
				if (car_charge != null
						&& (url = car_charge.charge_table_url) != null) {
					if (URLUtil.isValidUrl(url))
						openChargeTable(sb.append(car.car_charge.charge_table_url).toString());
				}
			});
			if(car.spot != null) {
				((TextView) v_group.getChildAt(1)).setText(car.spot.name);
			}
			// The parking description needs both name and desc; the location button is wired only
			// if html is also present, and that html is passed on as the intent extra.
			if(parkinglot != null && parkinglot.name != null && parkinglot.desc != null) {
				((TextView) v_parking.getChildAt(1)).setText(parkinglot.desc);
				if (parkinglot.html != null) {
					btn_show_parking.setOnClickListener(v -> {
						Intent intent = new Intent(getApplicationContext(), CarLocationActivity.class);
						intent.putExtra("html", parkinglot.html);
						AppHelper.startWithTransition(this, intent, null);
					});
				}
			}
			if(options != null) {
				mCarOptionsView.setOptions(options);
			}
			btn_reserve.setOnClickListener(v -> {
				Intent intent = new Intent(getApplicationContext(), ReservationActivity.class);
				// The car is serialized back to JSON under the same key this screen reads in
				// onCreate.
				intent.putExtra(Car.class.getName(), Model.toJson2(car, Car.class));
				// REORDER_TO_FRONT together with SINGLE_TOP brings an existing ReservationActivity
				// forward instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				AppHelper.startWithTransition(this, intent, null);
			});
		}else {
			supportFinishAfterTransition();
		}
	}

	// Swallows all touches on the page indicator.
	public static boolean consumeTouch(View v, MotionEvent event) {return true;}

	@Override
	public void finish() {
		super.finish();
		// Set after super.finish so the exit animation applies to this close; only launches
		// flagged fromMobilekey slide out to the right.
		if(getIntent().getBooleanExtra("fromMobilekey",false) ) {
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}

	public void openChargeTable(String url) {
		Intent intent = new Intent(getApplicationContext(), ChargesSingleActivity.class);
		intent.putExtra("url", url);
		AppHelper.startWithTransition(this, intent, null);
	}

	@Override
	public void onIndexChanged(int pos) {
		// Runs only when the last image is reached; 50 ms later the indicator is shown if there is
		// more than one image and hidden otherwise, so imageCount 1 at position 0 hides it.
		if(imageCount - 1 == pos && mIndicator != null) {
			mIndicator.postDelayed(()-> {
				mIndicator.setVisibility(imageCount > 1 ? View.VISIBLE:View.GONE);
			},50);
		}
	}
}
