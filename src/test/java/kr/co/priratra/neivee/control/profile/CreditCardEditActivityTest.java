/*
 * Registers a card through the credit card edit screen, whose form is the registration fragment
 * also used at sign-up. Once the result dialog is dismissed, the account holds four cards and the
 * screen is finishing.
 */
package kr.co.priratra.neivee.control.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppHelper;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.control.start.signup.CreditCardRegistrationFragment;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class CreditCardEditActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void aCardIsRegisteredThroughTheRegistrationForm() {
        rule.signIn();
        // Stores the pay partners before launch so the form has them as soon as the screen opens.
        AppHelper.saveCards(ApiClient.getInstance().getPayPartners().blockingFirst());
        CreditCardEditActivity screen = AppRule.launch(CreditCardEditActivity.class);
        CreditCardRegistrationFragment form = screen.registrationFragment;
        // The card number is split over four fields of four digits each; the password field takes
        // two digits.
        form.et_num_1.setText("4000");
        form.et_num_2.setText("0000");
        form.et_num_3.setText("0000");
        form.et_num_4.setText("0009");
        form.et_pwd.setText("12");
        form.cb_terms.setChecked(true);
        screen.btn_action.performClick();
        AppRule.idle();

        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();
        // Four cards after registering, counting those the account held before.
        assertEquals(4, ApiClient.getInstance().getCreditCards(null).blockingFirst().size());
        assertTrue(screen.isFinishing());
    }
}
