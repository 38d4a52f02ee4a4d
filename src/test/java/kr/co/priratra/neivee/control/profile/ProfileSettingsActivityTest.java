/*
 * Covers the settings screen: the profile header, the rv_settings rows for licence, cards, groups
 * and RF card, the alarm toggles, deleting cards and the RF card, and signing out. Row positions
 * follow the account's data. With three cards the list runs licence at 0, cards at 1 to 3, add
 * card at 4, two group rows at 5 and 6, add group at 7 and RF at 8. Rows are read through row,
 * which first idles so the lists can load. Server state is then checked through ApiClient.
 */
package kr.co.priratra.neivee.control.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.group.GroupSelectionActivity;
import kr.co.priratra.neivee.control.rfcard.RegisterRfCardStartActivity;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.control.start.signup.creditcard.CreditCardRegisterActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.RfcardSession;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Waits a fixed 500 ms instead of waiting on a condition. If the holder is still not bound,
     * itemView throws a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        AppRule.idleFor(500);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void theUserIsShownAndTheChosenCardSaved() {
        rule.signIn();
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);

        assertEquals("Kim Test", settings.tv_name.getText().toString());
        assertEquals("010.1234.5678", settings.tv_phone.getText().toString());
        // The licence row offers editing because this account already has a licence.
        assertEquals(rule.app.getString(R.string.action_edit), ((TextView) row(settings.rv_settings, 0).findViewById(R.id.license_edit_text)).getText().toString());
        // Clicking a card row makes that card the default. Row 2 holds card 102.
        row(settings.rv_settings, 2).performClick();
        assertEquals(102, AppPreferences.getDefaultCard().id);
    }

    @Test
    public void aCardIsDeleted() {
        rule.signIn();
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);
        // The first click makes row 3 the default, so the deletion that follows removes the
        // default card.
        row(settings.rv_settings, 3).performClick();
        row(settings.rv_settings, 3).findViewById(R.id.delete_btn).performClick();
        AppRule.confirm();

        // Three cards less the deleted one leaves two, both on the server and in the screen's
        // list.
        assertEquals(2, ApiClient.getInstance().getCreditCards(null).blockingFirst().size());
        assertEquals(2, settings.cards.size());
        // The default card was the one deleted: the first card left takes its place.
        assertEquals(103, AppPreferences.getDefaultCard().id);
    }

    @Test
    public void aCardPayingAReservationStays() {
        rule.signIn();
        // A one-hour reservation (3 600 000 ms) starting now, with 101 as its last argument, is
        // what keeps the row-3 card from being deleted.
        AppRule.reserve(2, System.currentTimeMillis(), 3600_000, 101);
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);
        row(settings.rv_settings, 3).findViewById(R.id.delete_btn).performClick();
        AppRule.confirm();

        assertEquals(rule.app.getString(R.string.alert_error_delete_card_in_reserved), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // The refusal leaves all three cards listed.
        assertEquals(3, settings.cards.size());
    }

    @Test
    public void aWalletsCardGetsTheServicesRefusal() {
        rule.signIn();
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);
        // The card on row 1 is refused with the recurring-payment message and stays in the list.
        row(settings.rv_settings, 1).findViewById(R.id.delete_btn).performClick();
        AppRule.confirm();

        assertEquals(rule.app.getString(R.string.alert_impossible_remove_card_recurring), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        assertEquals(3, settings.cards.size());
    }

    @Test
    public void theAddRowsOpenTheirScreens() {
        rule.signIn();
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);
        // With a licence present, row 0 opens the licence summary screen rather than registration.
        row(settings.rv_settings, 0).performClick();
        assertEquals(LicenseEditActivity2.class.getName(), AppRule.nextStartedName(settings));
        // With three cards, row 4 is the add-card row.
        assertEquals(rule.app.getString(R.string.add_more_card), ((TextView) row(settings.rv_settings, 4).findViewById(R.id.hint_text)).getText().toString());
        row(settings.rv_settings, 4).performClick();
        assertEquals(CreditCardRegisterActivity.class.getName(), AppRule.nextStartedName(settings));
        // Row 7 is the add-group row, which follows the two group rows.
        row(settings.rv_settings, 7).performClick();
        assertEquals(GroupSelectionActivity.class.getName(), AppRule.nextStartedName(settings));
    }

    /** A new member of Forest Tower, not yet verified there, with no licence nor card. */
    private ProfileSettingsActivity newcomer(String accountId, String birthday) {
        // Creates the account through the API before signing in with it. The phone is built from
        // the birthday's first four characters, so "1995-05-05" gives 01055501995, and two
        // newcomers with different birth years get different phones.
        ApiClient.getInstance().createAccount(ApiClient.credentials(accountId, "password56"), "normal", accountId + "@example.com",
                "New " + accountId, "0105550" + birthday.substring(0, 4), 1, "Sales", "F", birthday, (short) 0, null).blockingFirst();
        rule.signIn(accountId, "password56");
        return AppRule.launch(ProfileSettingsActivity.class);
    }

    @Test
    public void aNewcomerIsLedToLicenceRegistrationAndSpotVerificationAMinorIsWarned() {
        ProfileSettingsActivity settings = newcomer("newbie01", "1995-05-05");
        // Without a licence, row 0 starts licence registration instead of the summary screen.
        row(settings.rv_settings, 0).performClick();
        assertEquals(LicenseRegisterActivity.class.getName(), AppRule.nextStartedName(settings));
        // With no cards and one spot, row 2 is that spot's row, and its verify button opens group
        // registration.
        row(settings.rv_settings, 2).findViewById(R.id.btn_verify).performClick();
        assertEquals(GroupRegistrationActivity.class.getName(), AppRule.nextStartedName(settings));

        // A second newcomer born in 2012 is refused at the licence row.
        ProfileSettingsActivity minor = newcomer("junior01", "2012-05-05");
        row(minor.rv_settings, 0).performClick();
        // No screen is started; instead a dialog shows the age message formatted with 21.
        assertNull(AppRule.nextStarted(minor));
        assertEquals(rule.app.getString(R.string.alert_invalid_age_or_issued_date, 21), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void theMarketingAlarmIsToggledOnTheServer() {
        rule.signIn();
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);
        // Row 0 of rv_alarms is the marketing toggle. Turning it on needs no confirmation, and the
        // 1000 ms idle lets the update reach the server.
        row(settings.rv_alarms, 0).findViewById(R.id.checker).performClick();
        AppRule.idleFor(1000);
        assertTrue(ApiClient.getInstance().getUser(1).blockingFirst().settings.email_marketing);

        // Turning it off asks first: cancelled it stays on, confirmed it goes off.
        row(settings.rv_alarms, 0).findViewById(R.id.checker).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After cancelling, the server value stays on.
        AppRule.idle();
        assertTrue(ApiClient.getInstance().getUser(1).blockingFirst().settings.email_marketing);
        row(settings.rv_alarms, 0).findViewById(R.id.checker).performClick();
        // Confirming turns the value off on the server.
        AppRule.confirm();
        assertFalse(ApiClient.getInstance().getUser(1).blockingFirst().settings.email_marketing);
    }

    /** Registers an RF card as the reader and the app would: it needs a car being driven. */
    private void registerRfCard() {
        ApiService api = ApiClient.getInstance();
        // Picking up a one-hour reservation starting now gives the car being driven that the
        // description above requires.
        api.pickupReservation(AppRule.reserve(2, System.currentTimeMillis(), 3600_000, 101).id).blockingAwait();
        // The session must exist before the touches. The touch, update and second touch then
        // complete registration, in that order.
        RfcardSession session = api.createRfcardSession(1, "T-money", "r1").blockingFirst();
        rule.backend().touchRfCard(1, "RF-1");
        api.updateRfcardSession(1, session.session_id, "r2").blockingAwait();
        rule.backend().touchRfCard(1, "RF-1");
    }

    @Test
    public void theRfCardIsDeleted() {
        rule.signIn();
        registerRfCard();
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);
        // With a card registered, row 8 offers deletion.
        assertEquals(rule.app.getString(R.string.action_delete), ((TextView) row(settings.rv_settings, 8).findViewById(R.id.button_text)).getText().toString());
        row(settings.rv_settings, 8).findViewById(R.id.button).performClick();
        AppRule.confirm();
        // Deleting clears rfcard_serial on the server.
        assertNull(ApiClient.getInstance().getUser(1).blockingFirst().rfcard_serial);

        // The row now offers a new registration.
        View rf = row(settings.rv_settings, 8);
        assertEquals(rule.app.getString(R.string.add_rfcard), ((TextView) rf.findViewById(R.id.rf_text)).getText().toString());
        assertEquals(rule.app.getString(R.string.registration), ((TextView) rf.findViewById(R.id.button_text)).getText().toString());
        // Clicking the whole row now starts RF card registration.
        rf.performClick();
        assertEquals(RegisterRfCardStartActivity.class.getName(), AppRule.nextStartedName(settings));
    }

    @Test
    public void signingOutReturnsToTheSplash() {
        rule.signIn();
        ProfileSettingsActivity settings = AppRule.launch(ProfileSettingsActivity.class);
        settings.btn_signout.performClick();
        AppRule.confirm();
        assertEquals(IntroActivity2.class.getName(), AppRule.nextStartedName(settings));
        // Either no stored user or a stored user marked as logged out passes.
        assertTrue(AppPreferences.getUser() == null || AppPreferences.getUser().isLoggedOut());
    }
}
