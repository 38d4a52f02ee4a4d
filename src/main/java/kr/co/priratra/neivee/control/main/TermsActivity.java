/*
 * Shows the terms screen and, when one of three terms buttons is tapped, opens the matching terms
 * page by passing a string-resource path to DeepLinkUrls.termsUri and then AppHelper.openUri.
 */
package kr.co.priratra.neivee.control.main;

import android.view.View;

import app.common.constant.DeepLinkUrls;
import app.async.AppHelper;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public class TermsActivity extends AppbarActivity {

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_terms);
    }

    public void showTerms(View v) {
        // Any other view id leaves path null, and it is still passed to termsUri.
        String path = null;
        switch (v.getId()) {
            case R.id.terms_app:
                path = getString(R.string.path_term_service);
                break;
            case R.id.terms_privacy:
                path = getString(R.string.path_term_privacy);
                break;
            case R.id.terms_rent:
                path = getString(R.string.path_term_rental);
                break;
        }
        AppHelper.openUri(this, DeepLinkUrls.termsUri(path));
    }
}
