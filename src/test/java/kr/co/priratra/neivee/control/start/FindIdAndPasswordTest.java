/*
 * Drives the two account-recovery screens that the sign-in screen's links open. For each screen it
 * checks the found ID or masked email that replaces the typed input, and the result handed back.
 * It also checks the alerts and field error shown when a phone or an ID matches nothing.
 * fromSignIn supplies the intent that a real click starts, so the screen begins as it would in the
 * app.
 */
package kr.co.priratra.neivee.control.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.signup.SignupProgressActivity;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class FindIdAndPasswordTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Launches sign-in, clicks the given link and returns the intent that the click started, so
     * the screen under test gets the same extras sign-in would give it.
     */
    private Intent fromSignIn(int link) {
        SignInActivity2 signIn = AppRule.launch(SignInActivity2.class);
        signIn.findViewById(link).performClick();
        return AppRule.nextStarted(signIn);
    }

    @Test
    public void thePhoneNumberFindsTheIdAndReturnsIt() {
        FindIdActivity2 screen = AppRule.launch(FindIdActivity2.class, fromSignIn(R.id.txt_remind_id));
        screen.ed_phone.setText("010-1234-5678");
        screen.btn_action.performClick();
        // The field and result are read only after AppRule.idle, so any work the click posted has
        // run first.
        AppRule.idle();

        // The found ID replaces the typed phone number in the same field and is also returned to
        // the caller under the account_id extra.
        assertEquals("tester01", screen.ed_phone.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("tester01", shadowOf(screen).getResultIntent().getStringExtra("account_id"));
    }

    @Test
    public void theIdFindsThePasswordAndShowsTheMaskedEmail() {
        FindPwdActivity2 screen = AppRule.launch(FindPwdActivity2.class, fromSignIn(R.id.txt_remind_password));
        screen.ed_id.setText("tester01");
        screen.btn_action.performClick();
        AppRule.idle();

        // The expected text is the first two characters of the local part, six mask characters,
        // then the domain left readable.
        assertEquals("te\u2022\u2022\u2022\u2022\u2022\u2022@example.com", screen.ed_id.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void anUnknownPhoneOffersTheSignUpAndAnUnknownIdIsTold() {
        FindIdActivity2 findId = AppRule.launch(FindIdActivity2.class);
        findId.ed_phone.setText("010-0000-0000");
        findId.btn_action.performClick();
        AppRule.idle();
        // An unknown phone gives the id-not-exist alert, and its positive button (button1) is
        // expected to start the sign-up screen.
        assertEquals(findId.getString(R.string.alert_result_id_not_exist), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppRule.idle();
        assertEquals(SignupProgressActivity.class.getName(), AppRule.nextStarted(findId).getComponent().getClassName());

        // Launched without an intent from sign-in, which is enough for the failure path.
        FindPwdActivity2 findPwd = AppRule.launch(FindPwdActivity2.class);
        findPwd.ed_id.setText("nobody99");
        findPwd.btn_action.performClick();
        AppRule.idle();
        assertEquals(findPwd.getString(R.string.alert_result_pwd_not_exist), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // String.valueOf turns a null error into the text "null", so a missing field error fails
        // the comparison instead of throwing.
        assertEquals(findPwd.getString(R.string.hint_find_pwd_error), String.valueOf(findPwd.til_id.getError()));
    }
}
