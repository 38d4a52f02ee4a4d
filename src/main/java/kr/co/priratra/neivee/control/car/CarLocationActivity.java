/*
 * Web view screen for a car's parking location. It loads without a progress indicator, uses a
 * close icon for the up button, and logs an analytics event with the resolved page name when
 * created.
 */
package kr.co.priratra.neivee.control.car;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.async.ManualPageResolver;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppWebViewActivity;

public class CarLocationActivity extends AppWebViewActivity {
	@Override
	public void resumeLoading() {
		// Set before calling super so the value is in place when the superclass resumes loading.
		this.showProgress = false;
		super.resumeLoading();
	}

	@Override
	public void setupActionBar(@NonNull ActionBar actionBar) {
		super.setupActionBar(actionBar);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
	}

	@Override
	public void finish() {
		super.finish();
		if(getIntent().getBooleanExtra("fromMobilekey",false) ) {
			// Launches flagged fromMobilekey leave with a slide to the left; the animation is set
			// after finish so it applies to this close.
			overridePendingTransition(0, R.anim.slide_out_left);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManualPageResolver manualPageResolver = new ManualPageResolver(this);
		// The resolved page name is logged under the fb_ep_path key in the carlocation_new event.
		String pageName = manualPageResolver.getManualPageName(getString(R.string.fb_sc_car_location));

		Bundle bundle = new Bundle();
		bundle.putString(getString(R.string.fb_ep_path), pageName);
		logAnalyticsEvent("carlocation_new", bundle);
	}
}
