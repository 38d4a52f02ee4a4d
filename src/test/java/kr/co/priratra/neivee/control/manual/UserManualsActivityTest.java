/*
 * Checks that the manuals screen loads its page over https from the configured web host at
 * /manual/system_manual, and that a pull-to-refresh loads that same address again.
 */
package kr.co.priratra.neivee.control.manual;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.R;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class UserManualsActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theManualPageIsLoadedFromTheWebHostAndReloadedOnPull() {
        UserManualsActivity manuals = AppRule.launch(UserManualsActivity.class);
        Uri page = Uri.parse(shadowOf(manuals.mWebView).getLastLoadedUrl());
        assertEquals("https", page.getScheme());
        assertEquals(rule.app.getString(R.string.url_host_web), page.getAuthority());
        assertEquals("/manual/system_manual", page.getPath());

        // A blank page is loaded first so the last loaded URL differs; the final check then proves
        // onRefresh loaded the manual again.
        manuals.mWebView.loadUrl("about:blank");
        manuals.onRefresh();
        AppRule.idleFor(1500);
        assertEquals(page.toString(), shadowOf(manuals.mWebView).getLastLoadedUrl());
    }
}
