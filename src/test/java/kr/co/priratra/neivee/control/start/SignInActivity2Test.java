/*
 * Feeds one ID and password pair at a time to the sign-in screen and reads the message of the
 * alert it shows. The pairs cover blank and badly formed fields, passwords the service turns down,
 * and IDs it does not know. After every refusal no user may be saved.
 */
package kr.co.priratra.neivee.control.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import kr.co.priratra.neivee.R;
import testing.AppRule;

/** The good sign-in is AppStartTest's path; here what the screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class SignInActivity2Test {
    @Rule public AppRule rule = new AppRule();

    /**
     * A fresh screen is launched for each attempt, so no earlier alert or field text carries over.
     * The latest dialog's message is returned as a string.
     */
    private String refusal(String id, String password) {
        SignInActivity2 screen = AppRule.launch(SignInActivity2.class);
        screen.ed_input_id.setText(id);
        screen.ed_input_password.setText(password);
        screen.btn_signin.performClick();
        AppRule.idle();
        return String.valueOf(AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void emptyOrMalformedFieldsAndWhatTheServiceRejectsAreRefused() {
        assertEquals(rule.app.getString(R.string.alert_invalid_id), refusal("", "password12"));
        // An ID containing a hyphen gets the same invalid-id alert as a blank one.
        assertEquals(rule.app.getString(R.string.alert_invalid_id), refusal("tester-01", "password12"));
        assertEquals(rule.app.getString(R.string.alert_invalid_password), refusal("tester01", ""));
        // A letters-only password gets the same alert as the well-formed but wrong password on the
        // next line.
        assertEquals(rule.app.getString(R.string.alert_invalid_password), refusal("tester01", "passwordxx"));
        assertEquals(rule.app.getString(R.string.alert_invalid_password), refusal("tester01", "password99"));
        // An unknown ID is reported as an invalid ID, while gone01 gets the separate no-account
        // alert.
        assertEquals(rule.app.getString(R.string.alert_invalid_id), refusal("nobody99", "password12"));
        assertEquals(rule.app.getString(R.string.alert_no_account), refusal("gone01", "password56"));
        assertNull(AppPreferences.getUser());
    }
}
