/*
 * Drives the unpaid-bill screen end to end under Robolectric. It signs in and runs a return that
 * leaves a debt, then opens the screen through the app's deep-link routing and checks the
 * formatted total. It confirms the checkout dialog and expects a success message, an emptied bill
 * on the API, and the screen finishing once the message is dismissed.
 */
package kr.co.priratra.neivee.control.reservation.unpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.UriRouter;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ReservationActivityTest;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class PayingUnpaidActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theUnpaidLinkShowsTheBillAndPaysIt() {
        rule.signIn();
        ReservationActivityTest.oweForAReturn(rule);
        PayingUnpaidActivity screen = AppRule.launch(PayingUnpaidActivity.class,
                UriRouter.resolveIntent(rule.app, Uri.parse("neivee://content/unpaid")));
        // The fixed wait gives the bill request time to fill the total before it is read.
        AppRule.idleFor(300);
        assertEquals(rule.app.getString(R.string.format_currency, "1,800"), screen.tv_total_unpaid.getText().toString());

        screen.btn_checkout.performClick();
        AppRule.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(300);

        assertEquals(rule.app.getString(R.string.alert_success_pay_unpaid), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // After paying, a bill_id of 0 is what the test takes as nothing owed.
        assertEquals(0, ApiClient.getInstance().getUnpaidBill(1).blockingFirst().bill_id);
        // The screen is expected to finish only after the success dialog is dismissed, so
        // isFinishing is checked after this step.
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();
        assertTrue(screen.isFinishing());
    }
}
