/*
 * Shows terms in a web view and enables the action button only while the checkbox is checked.
 * download sends the coupon_id it was started with back to the caller as RESULT_OK and closes the
 * screen; CouponsFragment then registers that coupon.
 */
package kr.co.priratra.neivee.control.coupon;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatCheckBox;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppWebViewActivity;

public class TermsWithCouponActivity extends AppWebViewActivity {
    public AppCompatCheckBox checkBox;
    public Button action_button;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_terms_with_coupon);
    }

    @Override
    public void onSetupComplete() {
        checkBox.setOnCheckedChangeListener((button, isChecked) -> action_button.setEnabled(isChecked));
        checkBox.setChecked(false);
    }

    public void download() {
        Intent intent = new Intent();
        // Defaults to 0 when the extra is missing, an id the caller ignores.
        intent.putExtra("coupon_id", getIntent().getLongExtra("coupon_id", 0));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
