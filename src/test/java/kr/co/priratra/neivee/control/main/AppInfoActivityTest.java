/*
 * Checks the app info screen's version texts and that its call, chat, rental terms and licences
 * rows each start the expected activity. The install helper first registers activities on the
 * shadow package manager for dial, mailto and https, so those intents have somewhere to go. tap
 * clicks a row and returns the intent it started.
 */
package kr.co.priratra.neivee.control.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.common.constant.DeepLinkUrls;
import kr.co.priratra.neivee.R;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class AppInfoActivityTest {
    @Rule public AppRule rule = new AppRule();

    /** An app on the device that handles the action for the scheme. */
    private void install(String action, String scheme) throws Exception {
        // Each scheme gets its own made-up package, so the three handlers don't collide.
        ComponentName handler = new ComponentName("org.example." + scheme, "Handler");
        ShadowPackageManager packages = shadowOf(rule.app.getPackageManager());
        packages.addActivityIfNotPresent(handler);
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds the default category to implicit intents, so a filter without it
        // would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(handler, filter);
    }

    /**
     * Returns null when the tap started nothing.
     */
    private static Intent tap(AppInfoActivity info, int id) {
        info.findViewById(id).performClick();
        AppRule.idle();
        return AppRule.nextStarted(info);
    }

    @Test
    public void appInfoShowsTheVersionAndLeadsToContactTermsAndLicences() throws Exception {
        // All three are installed before the screen opens, since the rows' intents are built and
        // started from it.
        install(Intent.ACTION_DIAL, "tel");
        install(Intent.ACTION_SENDTO, "mailto");
        install(Intent.ACTION_VIEW, "https");
        AppInfoActivity info = AppRule.launch(AppInfoActivity.class);
        assertEquals(info.getString(R.string.version_format, "1.0"), info.mVersion.getText().toString());
        assertEquals(info.getString(R.string.desc_appinfo_recent), info.mVersionDesc.getText().toString());

        // The call row asks for confirmation first; the dial intent only starts after its positive
        // button.
        tap(info, R.id.call);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        Intent dial = AppRule.nextStarted(info);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + info.getString(R.string.contact_number), dial.getDataString());
        // The chat row starts an intent that wraps the mail intent in EXTRA_INTENT, so the address
        // is read from the inner one's mailto data.
        Intent mail = tap(info, R.id.chat).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(info.getString(R.string.contact_email), mail.getData().getSchemeSpecificPart());
        // The rental terms row views the URI built from its path resource.
        assertEquals(DeepLinkUrls.termsUri(info.getString(R.string.path_term_rental)), tap(info, R.id.terms_rental).getData());

        Intent licences = tap(info, R.id.open_source_infos);
        assertEquals(OssLicensesMenuActivity.class.getName(), licences.getComponent().getClassName());
        // Launching the licences list checks it opens with the app's own title.
        OssLicensesMenuActivity list = AppRule.launch(OssLicensesMenuActivity.class, licences);
        assertEquals(info.getString(R.string.title_open_source), list.getTitle().toString());
    }
}
