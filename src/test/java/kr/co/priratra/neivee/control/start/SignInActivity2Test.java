package kr.co.priratra.neivee.control.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.HomeActivity;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class SignInActivity2Test {
    @Rule public AppRule rule = new AppRule();

    private SignInActivity2 signIn(String id, String password) {
        SignInActivity2 screen = AppRule.launch(SignInActivity2.class);
        screen.ed_input_id.setText(id);
        screen.ed_input_password.setText(password);
        screen.btn_signin.performClick();
        AppRule.idle();
        return screen;
    }

    private String alert() {
        return String.valueOf(AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aGoodIdAndPasswordSaveTheAccountAndOpenHome() {
        SignInActivity2 screen = signIn("tester01", "password12");
        AppRule.await(() -> AppPreferences.getUserId() == 1);

        Intent home = AppRule.nextStarted(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("tester01", AppPreferences.getUser().account_id);
    }

    @Test
    public void aWrongPasswordAndAnEmptyFieldAreRefused() {
        SignInActivity2 screen = signIn("tester01", "password99");
        assertEquals(screen.getString(R.string.alert_invalid_password), alert());

        screen = signIn("", "password12");
        assertEquals(screen.getString(R.string.alert_invalid_id), alert());
        screen = signIn("tester01", "");
        assertEquals(screen.getString(R.string.alert_invalid_password), alert());
        assertNull(AppPreferences.getUser());
    }
}
