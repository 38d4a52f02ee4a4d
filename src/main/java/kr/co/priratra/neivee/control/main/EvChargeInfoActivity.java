/*
 * An EV charging info screen with two actions, wired by EvChargeInfoActivity_ViewBinding. One
 * opens the configured station URL with ACTION_VIEW. The other opens the car manual with an EV
 * fragment added to its url.
 */
package kr.co.priratra.neivee.control.main;

import android.content.Intent;
import android.net.Uri;

import app.async.AppHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.car.CarManualActivity;

public class EvChargeInfoActivity extends AppbarActivity
{
  @Override
  public void setContentLayout()
  {
    setContentView(R.layout.activity_charge_info);
  }

  @Override
  public void finish()
  {
    super.finish();
    // Called after super.finish, so this exit uses no enter animation and slides this screen out
    // to the right.
    overridePendingTransition(0, R.anim.slide_out_right);
  }

  public void showStation()
  {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_ev_charge_station))));
  }

  public void showManual()
  {
    final Intent intent = getIntent();
    if (intent != null)
    {
      final Intent manualIntent = new Intent(getApplicationContext(), CarManualActivity.class);
      // Appends the EV fragment after '#' to the url this screen was started with, and forwards
      // model_name unchanged.
      manualIntent.putExtra("url", intent.getStringExtra("url") + "#" + getString(R.string.path_fragment_ev));
      manualIntent.putExtra("model_name", intent.getStringExtra("model_name"));
      AppHelper.startWithTransition(this, manualIntent, null);
    }
  }
}
