/*
 * Exercises the screens a freshly created account sees after sign-up: the choice between group
 * proof and home, the proof photo's capture and crop, the six-step licence wizard, card
 * registration and the completion screen. Each test first creates the account through ApiClient
 * and stores it, along with the spot and card-company lists, before any screen launches. The
 * helpers open choice dialogs, tap list rows and check the alert. The tests then compare the class
 * name of the screen started after the alert is dismissed.
 */
package kr.co.priratra.neivee.control.start.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import java.io.FileOutputStream;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.yalantis.ucrop.UCropActivity;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.manual.UserManualsActivity;
import kr.co.priratra.neivee.control.start.signup.creditcard.CreditCardRegisterActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.User;
import kr.co.priratra.neivee.models.response.Account;
import testing.AppRule;

/** The screens after the sign-up, for a new account (spot 2) with no proof, licence or card. */
@RunWith(RobolectricTestRunner.class)
public class AfterSignUpTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Five years past the current year, used for the licence expiry and the card expiry so that
     * both stay in the future whenever the tests run.
     */
    private static final int IN_FIVE_YEARS = java.time.LocalDate.now().getYear() + 5;

    private void newAccount() {
        // Creates the account on spot 2, the argument after the phone number, which the later
        // extras and proof checks expect. blockingFirst waits for the reply before anything
        // launches.
        Account account = ApiClient.getInstance().createAccount(ApiClient.credentials("newbie01", "password77"), "android",
                "newbie01@example.com", "Lee New", "01055556666", 2, "Design team", "F", "1995-05-05", (short) 255, null).blockingFirst();
        // Saving the account makes it the user that AppPreferences.getUser returns later in each
        // test.
        AppPreferences.saveAccount(rule.app, account);
        AppHelper.saveSpots(ApiClient.getInstance().getSpots().blockingFirst());
        AppHelper.saveCards(ApiClient.getInstance().getPayPartners().blockingFirst());
    }

    /** Opens a choice dialog, makes the choice and confirms it. */
    private static void choose(View opener, Consumer<Dialog> choice) {
        AppRule.tap(opener);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The choice acts on the open dialog before its positive button confirms it.
        choice.accept(dialog);
        AppRule.tap(dialog.findViewById(android.R.id.button1));
    }

    private static void firstRow(Dialog dialog) {
        // findViewById on the list returns the first matching cb_prefix, so this picks the first
        // row.
        CompoundButton row = dialog.findViewById(R.id.recyclerview).findViewById(R.id.cb_prefix);
        // The row is marked pressed before the click, as a finger on it would leave it.
        row.setPressed(true);
        row.performClick();
    }

    /** Checks the alert's message, dismisses it and gives the screen started next. */
    private static String afterAlert(Activity screen, int message) {
        assertEquals(screen.getString(message), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // The next started screen is looked up only after the dismissal and a looper run.
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();
        return AppRule.nextStarted(screen).getComponent().getClassName();
    }

    @Test
    public void goingOnOpensTheGroupProofAndSkippingOpensHomeAtTheNewAccountsSpot() {
        newAccount();
        PostSignUpActivity screen = AppRule.launch(PostSignUpActivity.class);
        // The same screen type is launched again for the second button, so each button's intent
        // comes from a fresh screen.
        AppRule.tap(screen.findViewById(R.id.btn_go));
        Intent next = AppRule.nextStarted(screen);
        screen = AppRule.launch(PostSignUpActivity.class);
        AppRule.tap(screen.findViewById(R.id.btn_skip));
        Intent home = AppRule.nextStarted(screen);

        assertEquals(GroupRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // Both extras must carry spot 2, the spot of the account created above.
        assertEquals(2, next.getLongExtra("spot_id", 0));
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(2, home.getLongExtra("current_spot_id", 0));
    }

    @Test
    public void theGroupProofPhotoIsTakenCroppedAndUploaded() throws Exception {
        newAccount();
        // installCamera comes before launch so the capture button has a camera intent to start.
        rule.installCamera();
        GroupRegistrationActivity screen = AppRule.launch(GroupRegistrationActivity.class,
                new Intent(rule.app, GroupRegistrationActivity.class).putExtra("spot_id", 2L));

        AppRule.tap(screen.btn_capture);
        Intent capture = AppRule.nextStarted(screen);
        // Writes a 300 by 200 JPEG into the file the capture helper last created, as a camera
        // would, before the capture result arrives.
        try (FileOutputStream out = new FileOutputStream(screen.captureHelper.getLastFile())) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A RESULT_OK with no data is expected to make the screen start the crop screen, whose
        // intent is read next.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = AppRule.nextStarted(screen);
        UCropActivity cropper = AppRule.launch(UCropActivity.class, crop);
        // The crop screen's own result code and intent are passed back to the group screen, so it
        // receives the cropped image.
        shadowOf(screen).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppRule.tap(screen.btn_verify);

        assertEquals(LicenseRegisterActivity.class.getName(), afterAlert(screen, R.string.alert_success_upload_group_image2));
        // A successful upload must leave a proof on the account's first spot.
        assertNotNull(AppPreferences.getUser().spots.get(0).proof);
    }

    @Test
    public void verifyingWithoutAPhotoAsksForOne() {
        newAccount();
        GroupRegistrationActivity screen = AppRule.launch(GroupRegistrationActivity.class,
                new Intent(rule.app, GroupRegistrationActivity.class).putExtra("spot_id", 2L));
        AppRule.tap(screen.btn_verify);

        assertEquals(screen.getString(R.string.alert_err_capture_not_exist2), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // Without a photo nothing is uploaded, so the first spot's proof stays null.
        assertNull(AppPreferences.getUser().spots.get(0).proof);
    }

    /** Goes through the six steps: type, number kind, prefix, number, expiry, issue date. */
    private static LicenseRegisterActivity licence(String digits) {
        LicenseRegisterActivity screen = AppRule.launch(LicenseRegisterActivity.class);
        // Every dialog step opens its choice from this same btn_input_event view.
        View options = screen.findViewById(R.id.btn_input_event);
        choose(options, dialog -> ((RadioButton) dialog.findViewById(R.id.rb_license_type_2)).setChecked(true));
        AppRule.tap(screen.btn_next);
        // The number-kind step is a checkbox, not a dialog.
        screen.cb_number.performClick();
        AppRule.tap(screen.btn_next);
        choose(options, AfterSignUpTest::firstRow);
        AppRule.tap(screen.btn_next);
        screen.ed_number.setText(digits);
        AppRule.tap(screen.btn_next);
        // DatePicker months are zero-based, so month 0 with day 31 is the thirty-first of the
        // first month, matching the "-01-31" asserted below.
        choose(options, dialog -> ((DatePickerDialog) dialog).updateDate(IN_FIVE_YEARS, 0, 31));
        AppRule.tap(screen.btn_next);
        // Month index 4 is the fifth month; the issue date lies in the past.
        choose(options, dialog -> ((DatePickerDialog) dialog).updateDate(2015, 4, 6));
        AppRule.tap(screen.btn_next);
        return screen;
    }

    @Test
    public void theLicenceWizardSavesTheLicence() {
        newAccount();
        LicenseRegisterActivity screen = licence("2244444455");

        assertEquals(CreditCardRegisterActivity.class.getName(), afterAlert(screen, R.string.alert_success_license_udpate));
        User user = AppPreferences.getUser();
        assertEquals("Class 1 ordinary", user.license_type);
        // The ten typed digits 2244444455 are stored as 22-444444-55 behind a leading 11 segment.
        assertEquals("11-22-444444-55", user.license_number);
        // Only the first ten characters, the yyyy-MM-dd date, are compared, so any time part after
        // them is ignored.
        assertEquals(IN_FIVE_YEARS + "-01-31", user.license_expires_at.substring(0, 10));
    }

    @Test
    public void aLicenceSomeoneElseHoldsIsRefused() {
        newAccount();
        // These digits are a licence already held by another account, so the wizard ends on the
        // already-exist alert.
        LicenseRegisterActivity screen = licence("2233333344");

        assertEquals(screen.getString(R.string.alert_error_license_already_exist), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // hasLicense stays false, so the refused number was not saved.
        assertFalse(AppPreferences.getUser().hasLicense());
    }

    private static CreditCardRegisterActivity card(String last4, String month) {
        CreditCardRegisterActivity screen = AppRule.launch(CreditCardRegisterActivity.class);
        // The first row of the card-company dialog picks the company.
        choose(screen.findViewById(R.id.btn_select_card_event), AfterSignUpTest::firstRow);
        return send(screen, last4, month);
    }

    /** Fills the number, expiry and password and registers the card. */
    private static CreditCardRegisterActivity send(CreditCardRegisterActivity screen, String last4, String month) {
        screen.ed_num_1.setText("4111");
        screen.ed_num_2.setText("2222");
        screen.ed_num_3.setText("3333");
        screen.ed_num_4.setText(last4);
        screen.ed_valid_month.setText(month);
        // IN_FIVE_YEARS % 100 keeps the year's last two digits, the two-digit form the expiry year
        // field takes.
        screen.ed_valid_year.setText(String.valueOf(IN_FIVE_YEARS % 100));
        screen.ed_pwd.setText("12");
        AppRule.tap(screen.btn_done);
        return screen;
    }

    @Test
    public void theCreditCardIsRegistered() {
        newAccount();
        CreditCardRegisterActivity screen = card("4444", "12");

        assertEquals(SignUpCompletedActivity.class.getName(), afterAlert(screen, R.string.pay_success_register_card));
        // The registered card, read back from the service, carries the first-row company's name.
        assertEquals("Hana Card", ApiClient.getInstance().getCreditCards(null).blockingFirst().get(0).name);
    }

    @Test
    public void aCardTappedThenCancelledIsNotTheOneRegistered() {
        newAccount();
        CreditCardRegisterActivity screen = AppRule.launch(CreditCardRegisterActivity.class);
        // The first row is chosen and confirmed, then the dialog is opened again.
        choose(screen.findViewById(R.id.btn_select_card_event), AfterSignUpTest::firstRow);
        AppRule.tap(screen.findViewById(R.id.btn_select_card_event));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getChildAt(1) is the second row on screen. It is tapped, but the dialog is then closed
        // with its negative button (button2).
        CompoundButton second = ((ViewGroup) dialog.findViewById(R.id.recyclerview)).getChildAt(1).findViewById(R.id.cb_prefix);
        second.setPressed(true);
        second.performClick();
        AppRule.tap(dialog.findViewById(android.R.id.button2));
        send(screen, "4444", "12");

        assertEquals(SignUpCompletedActivity.class.getName(), afterAlert(screen, R.string.pay_success_register_card));
        // The card still carries the first row's name, so the cancelled tap did not replace the
        // confirmed choice.
        assertEquals("Hana Card", ApiClient.getInstance().getCreditCards(null).blockingFirst().get(0).name);
    }

    @Test
    public void aCardTheServiceRejectsIsToldWithItsReason() {
        newAccount();
        // Registers the same number beforehand. The four fields that send() fills join to
        // 4111222233334444, so the screen's attempt is a duplicate.
        ApiClient.getInstance().registerCreditCard("4111222233334444", 1, "12", String.valueOf(IN_FIVE_YEARS % 100), "950505", "12").blockingAwait();
        CreditCardRegisterActivity screen = card("4444", "12");
        assertEquals(screen.getString(R.string.alert_error_registered_card), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));

        // With month 13, the alert shows the service's reason text exactly as returned.
        screen = card("5555", "13");
        assertEquals("expiry:expired", AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // Neither refused attempt added a card, so only the one registered beforehand is listed.
        assertEquals(1, ApiClient.getInstance().getCreditCards(null).blockingFirst().size());
    }

    @Test
    public void theDoneScreenOpensTheGuideOrHomeAtTheNewAccountsSpot() {
        newAccount();
        SignUpCompletedActivity screen = AppRule.launch(SignUpCompletedActivity.class);
        // Both buttons are tapped on one screen, and each tap's started intent is read right after
        // it, before the next tap.
        AppRule.tap(screen.findViewById(R.id.btn_view_guide));
        Intent guide = AppRule.nextStarted(screen);
        AppRule.tap(screen.findViewById(R.id.btn_go_home));
        Intent home = AppRule.nextStarted(screen);

        assertEquals(UserManualsActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Home must receive both the id and the name of spot 2.
        assertEquals(2, home.getLongExtra("current_spot_id", 0));
        assertEquals("Pangyo Campus", home.getStringExtra("current_spot_name"));
    }
}
