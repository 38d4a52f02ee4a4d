/*
 * Changes the password through its screen and checks each rule the form applies. A password that
 * is too short, a mismatched confirmation, a password equal to the old one and a wrong current
 * password each put an error on the matching field. A valid change shows a success dialog,
 * replaces the stored access token and lets the account sign in with the new password. The second
 * test ends by signing in with the old password, which shows the refused attempts left it
 * unchanged.
 */
package kr.co.priratra.neivee.control.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import kr.co.priratra.neivee.R;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Fills all three fields, presses done, then idles so any error or server reply is shown
     * before the caller checks.
     */
    private static void submit(EditPasswordActivity screen, String current, String password, String confirmation) {
        screen.ed_current_pwd.setText(current);
        screen.ed_new_pwd.setText(password);
        screen.ed_pwd_confirm.setText(confirmation);
        screen.btn_done.performClick();
        AppRule.idle();
    }

    @Test
    public void aStrongPasswordIsSavedAndTheUserSignedInAgainAWeakOneRefused() {
        // The token is kept to show that a successful change replaces it.
        String token = rule.signIn().auth.access_token;
        ProfileEditActivity profile = AppRule.launch(ProfileEditActivity.class);
        profile.findViewById(R.id.btn_pwd).performClick();
        // Opened from the profile's password button, using the intent that click started.
        EditPasswordActivity screen = AppRule.launch(EditPasswordActivity.class, AppRule.nextStarted(profile));

        // A six-character password is refused for its length.
        submit(screen, "password12", "short1", "short1");
        assertEquals(rule.app.getString(R.string.error_invalid_password_length), screen.tl_new_pwd.getError().toString());

        submit(screen, "password12", "newpass2024", "newpass2024");
        // The success dialog shows only after the reply, so the test waits until it is showing.
        AppRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(rule.app.getString(R.string.alert_success_change_password), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        assertNotEquals(token, AppPreferences.getAuth().access_token);
        // Signing in with the new password proves the server stored it.
        assertTrue(rule.signIn("tester01", "newpass2024").auth.access_token != null);
    }

    @Test
    public void aMismatchedConfirmationAnUnchangedOrAWrongCurrentPasswordIsMarked() {
        rule.signIn();
        EditPasswordActivity screen = AppRule.launch(EditPasswordActivity.class);

        // The confirmation differs from the new password in its last digit.
        submit(screen, "password12", "newpass2024", "newpass2025");
        assertEquals(rule.app.getString(R.string.error_invalid_password_cofirm), screen.tl_pwd_confirm.getError().toString());

        submit(screen, "password12", "password12", "password12");
        assertEquals(rule.app.getString(R.string.error_same_password_previously), screen.tl_new_pwd.getError().toString());

        // Both new fields are valid here, so the error lands on the current password field.
        submit(screen, "password99", "newpass2024", "newpass2024");
        assertEquals(rule.app.getString(R.string.error_invalid_current_password), screen.tl_current_pwd.getError().toString());
        // Signing in with the old password shows that none of the three refused attempts changed
        // it.
        rule.signIn("tester01", "password12");
    }
}
