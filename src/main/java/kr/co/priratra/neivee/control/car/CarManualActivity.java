/*
 * Web view screen for a car's manual. It is titled with the model name when one is passed, and it
 * logs an analytics event with the resolved page name on creation.
 */
package kr.co.priratra.neivee.control.car;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.async.ManualPageResolver;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppWebViewActivity;

public class CarManualActivity extends AppWebViewActivity {
	@Override
	public void setupActionBar(@NonNull ActionBar actionBar) {
		super.setupActionBar(actionBar);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
		// The title becomes the model name, a space, then the manual title string; an empty or
		// missing model_name keeps the default title.
		if(getIntent() != null) {
			String name = getIntent().getStringExtra("model_name");
			if (!TextUtils.isEmpty(name))
				actionBar.setTitle(new StringBuilder().append(name).append(" ").append(getString(R.string.title_car_manual)).toString());
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManualPageResolver manualPageResolver = new ManualPageResolver(this);
		// The resolved page name is logged under the fb_ep_path key in the carmanual_new event.
		String pageName = manualPageResolver.getManualPageName(getString(R.string.fb_sc_car_manual));

		Bundle bundle = new Bundle();
		bundle.putString(getString(R.string.fb_ep_path), pageName);

		logAnalyticsEvent("carmanual_new",bundle);
	}
}
