package kr.co.priratra.neivee.control.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.R;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class FindIdAndPasswordTest {
    @Rule public AppRule rule = new AppRule();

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
        AppRule.idle();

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

        assertEquals("te\u2022\u2022\u2022\u2022\u2022\u2022@example.com", screen.ed_id.getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }
}
