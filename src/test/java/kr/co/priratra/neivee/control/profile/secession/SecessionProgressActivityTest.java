/*
 * Walks the account-deletion pager. Page 0 holds the reasons, page 1 the refund choice, page 2 the
 * refund details, page 3 the bank account, and page 4 the final agreement. The default test
 * account goes through the refund pages. neighbor01 skips them, and its current reservation blocks
 * deletion both at the menu and at the final button. currentPage is asserted after each step. A
 * successful deletion ends at the intro screen with the user signed out and the API refusing the
 * old credentials.
 */
package kr.co.priratra.neivee.control.profile.secession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.profile.ProfileEditActivity;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.models.response.Error;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class SecessionProgressActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * The latest dialog is cast to AlertDialog, so it must be one.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Needs a signed-in user. The pager is reached through the edit screen's secession menu item
     * and its confirm dialog, and then the intent started from there is launched.
     */
    private static SecessionProgressActivity open() {
        ProfileEditActivity edit = AppRule.launch(ProfileEditActivity.class);
        shadowOf(edit).clickMenuItem(ProfileEditActivity.MENU_ITEM_SECESSION);
        AppRule.confirm();
        return AppRule.launch(SecessionProgressActivity.class, AppRule.nextStarted(edit));
    }

    /** Ticks the first reason and moves on. */
    private static void chooseReason(SecessionProgressActivity secession) {
        // Ticks only the first reason's checker before pressing next.
        RecyclerView reasons = secession.findViewById(R.id.recyclerview);
        reasons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checker).performClick();
        secession.btn_next.performClick();
        AppRule.idle();
    }

    @Test
    public void reasonsRefundAndConfirmDeleteTheUserAndSignOut() {
        rule.signIn();
        SecessionProgressActivity secession = open();

        chooseReason(secession);
        // With credit to refund, the reason page leads to the refund choice on page 1.
        assertEquals(1, secession.currentPage);

        secession.findViewById(R.id.action_req_refund).performClick();
        AppRule.idle();
        assertEquals(2, secession.currentPage);
        // Item 2 of the pager adapter is the refund details fragment, and its agreement box must
        // be checked before next.
        RefundDetailFragment details = (RefundDetailFragment) secession.pagerAdapter.getItem(2);
        details.cb_refund_agree.setChecked(true);
        secession.btn_next.performClick();
        AppRule.idle();

        RefundAccountFragment account = (RefundAccountFragment) secession.pagerAdapter.getItem(3);
        account.ed_bank.setText("Hana Bank");
        account.ed_account_number.setText("123-456-789");
        account.ed_account_holder.setText("Kim Test");
        secession.btn_next.performClick();
        AppRule.idle();
        // The dialog shown after the account entry is dismissed, and only then does the pager
        // reach page 4.
        dialog().dismiss();
        AppRule.idle();
        assertEquals(4, secession.currentPage);

        secession.cb_agree.setChecked(true);
        secession.btn_secession.performClick();
        AppRule.idle();
        assertEquals(rule.app.getString(R.string.alert_success_secession2), AppRule.dialogMessage(dialog()));
        // Confirming the success dialog starts the intro screen.
        AppRule.confirm();

        Intent next = AppRule.nextStarted(secession);
        assertEquals(IntroActivity2.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPreferences.getUser() == null || AppPreferences.getUser().isLoggedOut());
        // test() subscribes with a TestObserver, and the first error it recorded is taken. Its
        // code must be 401900.
        Throwable refused = ApiClient.getInstance().getAuthentication(ApiClient.credentials("tester01", "password12")).test().errors().get(0);
        assertEquals(401900, Error.fromThrowable(refused).code);
    }

    @Test
    public void aRefundStillBeingPaidLeadsToTheRefundErrorScreen() {
        rule.signIn();
        // A credit refund requested beforehand makes the refund choice open RefundErrorActivity
        // instead of moving to page 2.
        ApiClient.getInstance().requestCreditRefund(1, "refund", "Hana Bank", "123456789", "Kim Test").blockingAwait();
        SecessionProgressActivity secession = open();
        chooseReason(secession);
        secession.findViewById(R.id.action_req_refund).performClick();
        AppRule.idle();

        Intent error = AppRule.nextStarted(secession);
        assertEquals(RefundErrorActivity.class.getName(), error.getComponent().getClassName());

        // "Go home" closes the deletion and brings Home back.
        RefundErrorActivity refund = AppRule.launch(RefundErrorActivity.class, error);
        refund.findViewById(R.id.action_button).performClick();
        AppRule.idle();
        // The error screen's button finishes the deletion pager as well as starting Home.
        assertTrue(secession.isFinishing());
        assertEquals(HomeActivity.class.getName(), AppRule.nextStarted(refund).getComponent().getClassName());
    }

    @Test
    public void declinedRefundGoesToConfirmAndBackToTheRefundChoice() {
        rule.signIn();
        SecessionProgressActivity secession = open();
        chooseReason(secession);
        // Skipping the refund jumps from page 1 straight to page 4.
        secession.findViewById(R.id.action_skip).performClick();
        AppRule.idle();
        assertEquals(4, secession.currentPage);

        secession.onBackPressed();
        AppRule.idle();
        // Going back from page 4 returns to the refund choice on page 1, not to page 3.
        assertEquals(1, secession.currentPage);
    }

    @Test
    public void aCurrentReservationStopsTheDeletionBeforeItStarts() {
        // neighbor01 is the account that holds a current reservation.
        rule.signIn("neighbor01", "password34");
        ProfileEditActivity edit = AppRule.launch(ProfileEditActivity.class);
        shadowOf(edit).clickMenuItem(ProfileEditActivity.MENU_ITEM_SECESSION);
        AppRule.confirm();

        assertEquals(rule.app.getString(R.string.alert_failed_secession_existing_reservaton), AppRule.dialogMessage(dialog()));
        // The refusal dialog replaces the start of the pager.
        assertNull(AppRule.nextStarted(edit));
    }

    @Test
    public void withoutCreditTheRefundPagesAreSkippedAndAReservationStillStopsTheDeletion() {
        rule.signIn("neighbor01", "password34");
        // Launching the pager directly bypasses the menu's check, so the final button's check is
        // what gets exercised.
        SecessionProgressActivity secession = AppRule.launch(SecessionProgressActivity.class);
        chooseReason(secession);
        // Without credit, the reason page jumps to page 4, and going back returns to page 0.
        assertEquals(4, secession.currentPage);
        secession.onBackPressed();
        AppRule.idle();
        assertEquals(0, secession.currentPage);

        secession.btn_next.performClick();
        AppRule.idle();
        secession.cb_agree.setChecked(true);
        secession.btn_secession.performClick();
        AppRule.idle();
        assertEquals(rule.app.getString(R.string.alert_failed_secession_existing_reservaton), AppRule.dialogMessage(dialog()));
        // The reservation still blocks deletion at the final step, and nothing is started.
        assertNull(AppRule.nextStarted(secession));
    }
}
