/*
 * Checks the three start-up paths of the splash screen. Signed out, it stores the spot list and
 * shows its actions without starting anything or finishing. Signed in, it starts home and
 * finishes. With a default time zone of UTC, it shows the not-Korean-timezone alert.
 */
package kr.co.priratra.neivee.control.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppHelper;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.HomeActivity;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class IntroActivity2Test {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void signedOutTheSplashLoadsTheServiceDataAndOffersItsActions() {
        IntroActivity2 intro = AppRule.launch(IntroActivity2.class);
        // Waits until the spot list is stored, then lets one more second of looper time pass so
        // the text layout can reach the alpha of 1 asserted below.
        AppRule.await(() -> AppHelper.getSpots() != null && !AppHelper.getSpots().isEmpty());
        AppRule.idleFor(1000);

        assertEquals(3, AppHelper.getSpots().size());
        assertEquals(1f, intro.findViewById(R.id.text_layout).getAlpha(), 0f);
        assertNull(AppRule.nextStarted(intro));
        assertFalse(intro.isFinishing());
    }

    @Test
    public void signedInTheSplashOpensHome() {
        // Signs in before launch so the splash starts on the signed-in path.
        rule.signIn();
        IntroActivity2 intro = AppRule.launch(IntroActivity2.class);
        AppRule.await(intro::isFinishing);

        Intent next = AppRule.nextStarted(intro);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void aDeviceOutsideKoreaIsWarned() {
        // The JVM default time zone is changed before launch so the splash already sees UTC when
        // it starts.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppRule.launch(IntroActivity2.class);

        assertEquals(rule.app.getString(R.string.alert_not_kr_timezone), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }
}
