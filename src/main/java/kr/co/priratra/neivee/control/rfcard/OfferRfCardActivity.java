/*
 * Offers RF card registration. The two description texts come from string resources, and in
 * landscape their first line break becomes a space; this is applied at toolbar setup and again on
 * each configuration change. close saves the never-show checkbox as a flag in the preference store
 * and then finishes. goRegister starts the registration start screen and finishes this one shortly
 * afterwards.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;

import app.prefs.PreferenceStore;
import app.async.AppHelper;
import app.async.StringCrypto;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public class OfferRfCardActivity extends AppbarActivity {
  public AppCompatCheckBox cb_never_show;

  public TextView tv_desc1;

  public TextView tv_desc2;

  @Override
  public void setContentLayout() {
    setContentView(R.layout.activity_offer_rfcard);
  }

  @Override
  public void initToolbar(Bundle savedInstanceState) {
    super.initToolbar(savedInstanceState);
    boolean isLand = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    setDescriptionText(tv_desc1, R.string.desc_rfcard_reg_body1, isLand);
    setDescriptionText(tv_desc2, R.string.desc_rfcard_reg_body2, isLand);
  }

  public void close() {
    boolean isNeverShow = cb_never_show.isChecked();
    PreferenceStore preferences = PreferenceStore.getInstance();
    // The flag is written whether the box is checked or not, so closing with it unchecked stores
    // the no flag over an earlier yes.
    preferences.put(
        App.appContext.getString(R.string.hkey_rf_notice_popup),
        isNeverShow ? StringCrypto.F_Y : StringCrypto.F_N
    );
    supportFinishAfterTransition();
  }

  public void goRegister() {
    AppHelper.startWithTransition(
        this,
        new Intent(getApplicationContext(), RegisterRfCardStartActivity.class),
        null
    );
    // Finishing 200 ms after the start call lets the started screen's transition begin before this
    // screen finishes.
    new Handler().postDelayed(this::supportFinishAfterTransition, 200L);
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    boolean isLand = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    setDescriptionText(tv_desc1, R.string.desc_rfcard_reg_body1, isLand);
    setDescriptionText(tv_desc2, R.string.desc_rfcard_reg_body2, isLand);
  }

  /**
   * Only the first line break is replaced; e.g. "A\nB\nC" in landscape is shown as "A B\nC", and
   * portrait shows the string unchanged.
   */
  public final void setDescriptionText(TextView textView, int resId, boolean isLand) {
    StringBuilder desc1 = new StringBuilder(getString(resId));
    if (isLand) {
      int pos = desc1.indexOf("\n", 0);
      desc1.replace(pos, pos + 1, " ");
    }
    textView.setText(desc1);
  }
  
}
