package kr.co.priratra.neivee.control.home.banner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import kr.co.priratra.neivee.control.base.activity.AppWebViewActivity;

/**
 * A banner's page: the "url" extra in the web view, under the banner's "title" extra.
 */
public class BannerActivity extends AppWebViewActivity {

    @Override
    public void setupActionBar(@NonNull ActionBar actionBar) {
        super.setupActionBar(actionBar);
        actionBar.setTitle(getIntent().getStringExtra("title"));
    }
}
