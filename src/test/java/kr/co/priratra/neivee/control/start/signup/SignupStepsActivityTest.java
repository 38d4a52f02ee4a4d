/*
 * Covers the older sign-up route, which reaches the steps pager through the terms screen and a
 * successful identity redirect. Each pager page is then filled and passed with the next button.
 * The full test checks the pager index or the saved user after each step. It then fetches the user
 * from the service to confirm the licence, the card and a verified spot. The second test shows
 * that a form without a group stays on page 0.
 */
package kr.co.priratra.neivee.control.start.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.group.SpotVerifyingFragment;
import kr.co.priratra.neivee.models.User;
import testing.AppRule;

/** The older sign-up: terms, identity, then the steps pager: account form, spot proof, licence, card. */
@RunWith(RobolectricTestRunner.class)
public class SignupStepsActivityTest {
    @Rule public AppRule rule = new AppRule();

    /** Goes through the terms and the identity check to the steps pager. */
    private static SignupStepsActivity steps() {
        // What the splash loads: the spots and the card companies.
        AppHelper.saveSpots(ApiClient.getInstance().getSpots().blockingFirst());
        AppHelper.saveCards(ApiClient.getInstance().getPayPartners().blockingFirst());
        SignupTermsActivity terms = AppRule.launch(SignupTermsActivity.class);
        // The select-all box is marked pressed before its click, as a touch would leave it.
        terms.cb_all.setPressed(true);
        terms.cb_all.performClick();
        AppRule.tap(terms.btn_done);
        IdentityVerifyingActivity verify = AppRule.launch(IdentityVerifyingActivity.class, AppRule.nextStarted(terms));
        // The success redirect goes straight to the web client. The steps screen is then launched
        // from the intent the verification screen started.
        verify.webViewHelper.client.shouldOverrideUrlLoading(verify.mWebView, verify.webViewHelper.baseUrl + "/auth/0000/tkey-lee-new");
        AppRule.idle();
        return AppRule.launch(SignupStepsActivity.class, AppRule.nextStarted(verify));
    }

    /** Fills the account form but its group, with an ID that the ID check finds free. */
    private static AccountRegistrationFragment account(SignupStepsActivity steps) {
        AccountRegistrationFragment form = (AccountRegistrationFragment) steps.pagerAdapter.getItem(0);
        form.et_id.setText("newbie02");
        AppRule.tap(form.getView().findViewById(R.id.id_checker));
        // The email is entered as a local part here and a domain in the next field.
        form.et_email.setText("newbie02");
        form.et_email_domain.setText("example.com");
        form.et_pwd.setText("password77");
        form.et_pwd_confirm.setText("password77");
        return form;
    }

    @Test
    public void theOlderScreensCreateTheAccountAndRegisterProofLicenceAndCard() throws Exception {
        SignupStepsActivity steps = steps();

        AccountRegistrationFragment form = account(steps);
        AppRule.tap(form.tv_current_group);
        form.spotListView.measure(0, 0);
        form.spotListView.layout(0, 0, 1080, 1920);
        // Taps the text view (text1) inside row 1 rather than the row itself.
        AppRule.tap(form.spotListView.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text1));
        form.et_group_detail.setText("Sales");
        // Passing the account page creates the account, so the user is saved before the pager
        // reaches page 1.
        AppRule.tap(steps.btn_next);

        assertEquals("newbie02", AppPreferences.getUser().account_id);
        assertEquals(1, steps.mPager.getCurrentItem());

        // The proof photo as the picker hands it over once taken and cropped.
        File photo = new File(rule.app.getCacheDir(), "proof.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ((SpotVerifyingFragment) steps.pagerAdapter.getItem(1)).onImageReady(Uri.fromFile(photo));
        AppRule.tap(steps.btn_next);
        // Dismissing the alert after the upload and running the looper moves the pager to page 2.
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();
        assertEquals(2, steps.mPager.getCurrentItem());

        LicenseRegistrationFragment licence = (LicenseRegistrationFragment) steps.pagerAdapter.getItem(2);
        // These are spinner positions, not values: licence type at index 2 and region at index 1.
        licence.sp_license_type.setSelection(2);
        licence.sp_region_type.setSelection(1);
        licence.et_number.setText("2244444455");
        AppRule.tap(steps.btn_next);
        assertEquals(3, steps.mPager.getCurrentItem());

        CreditCardRegistrationFragment card = (CreditCardRegistrationFragment) steps.pagerAdapter.getItem(3);
        card.et_num_1.setText("4111");
        card.et_num_2.setText("2222");
        card.et_num_3.setText("3333");
        card.et_num_4.setText("4444");
        card.et_pwd.setText("12");
        // The terms checkbox must be set along with the number and password before next.
        card.cb_terms.setChecked(true);
        AppRule.tap(steps.btn_next);
        // The alert after card registration is dismissed, after which the completion screen is
        // started.
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();

        assertEquals(SignupCompleteActivity.class.getName(), AppRule.nextStarted(steps).getComponent().getClassName());
        // Read from the service rather than from preferences, so the check reflects what the
        // service registered.
        User user = ApiClient.getInstance().getUser(AppPreferences.getUserId()).blockingFirst();
        assertTrue(user.hasLicense() && user.isCreditCardRegistered() && !user.hasNoVerifiedSpot());
    }

    @Test
    public void nextWithoutPickingAGroupShowsTheGroupError() {
        SignupStepsActivity steps = steps();
        AccountRegistrationFragment form = account(steps);
        form.et_group_detail.setText("Sales");
        AppRule.tap(steps.btn_next);

        // The group error appears as the text of tv_current_group itself, and the pager stays on
        // the account page.
        assertEquals(rule.app.getString(R.string.error_invalid_group), form.tv_current_group.getText().toString());
        assertEquals(0, steps.mPager.getCurrentItem());
    }
}
