/*
 * Web view screen whose action bar shows a dark close icon in place of the usual up arrow.
 */
package kr.co.priratra.neivee.control.charge;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppWebViewActivity;

public class ChargesSingleActivity extends AppWebViewActivity {

    @Override public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_title_close_dark);
    }
}
