/*
 * Hands redirect paths to the identity-verification screen's web client, as the verification page
 * would navigate. A verified identity must come back as a JSON extra with RESULT_OK, and the
 * screen must finish. A failed check or an unknown key must show an alert instead.
 */
package kr.co.priratra.neivee.control.start.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Identity;
import kr.co.priratra.neivee.models.Model;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class IdentityVerificationActivityTest {
    @Rule public AppRule rule = new AppRule();

    /** Opens the screen and lets the verification page redirect to the given path, as its web client sees it. */
    private IdentityVerificationActivity redirect(String path) {
        // The redirect is tried with a signed-in user in place.
        rule.signIn();
        IdentityVerificationActivity screen = AppRule.launch(IdentityVerificationActivity.class);
        // Calling shouldOverrideUrlLoading directly with baseUrl plus the path loads no page; only
        // the URL reaches the client.
        screen.webController.client.shouldOverrideUrlLoading(screen.mWebView, screen.webController.baseUrl + path);
        AppRule.idle();
        return screen;
    }

    @Test
    public void theVerifiedIdentityIsReturned() {
        IdentityVerificationActivity screen = redirect("/auth/0000/tkey-lee-new");

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The identity travels as a JSON string keyed by the Identity class name and is parsed
        // back with Model.fromJson2.
        Identity identity = Model.fromJson2(shadowOf(screen).getResultIntent().getStringExtra(Identity.class.getName()), Identity.class);
        assertEquals("Lee New", identity.name);
        assertEquals("01055556666", identity.phone);
    }

    @Test
    public void aFailedCheckOrAnExpiredKeyIsToldAndClosesTheScreen() {
        // The /result/CTB2 path must show the inconsistent-name alert; dismissing it finishes the
        // screen with RESULT_CANCELED.
        IdentityVerificationActivity screen = redirect("/result/CTB2");
        assertEquals(screen.getString(R.string.verify_error_inconsistent_name), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // A new screen is launched for the unknown key, so the second alert belongs to it alone.
        screen = redirect("/auth/0000/tkey-unknown");
        assertEquals(screen.getString(R.string.error_identity_verifying_expired), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }
}
