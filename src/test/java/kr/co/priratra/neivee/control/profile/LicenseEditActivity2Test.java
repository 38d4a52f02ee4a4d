/*
 * Checks editing the driving licence from its summary screen. A row's edit button starts the
 * registration screen for a result. The test builds that screen from the started intent, steps
 * through it, and feeds its result back into the summary by hand; the action button then saves.
 * The first test expects a number typed as ten digits to be shown with dashes and stored with a
 * prefix. The second expects a past expiry date to be refused, with the stored date left
 * unchanged.
 */
package kr.co.priratra.neivee.control.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.User;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class LicenseEditActivity2Test {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void aRowEditedInTheRegisterScreenIsSaved() {
        rule.signIn();
        LicenseEditActivity2 summary = AppRule.launch(LicenseEditActivity2.class);
        assertEquals("22-333333-44", ((TextView) summary.row_number.findViewById(R.id.tv_content)).getText().toString());

        summary.row_number.findViewById(R.id.tv_edit).performClick();
        // The request intent is kept because receiveResult needs the same intent to route the
        // reply back to the summary.
        Intent editing = shadowOf(summary).getNextStartedActivityForResult().intent;
        LicenseRegisterActivity register = Robolectric.buildActivity(LicenseRegisterActivity.class, editing).setup().get();
        // Lets the register screen's posted work run before the number is typed.
        AppRule.idle();
        register.ed_number.setText("5566666677");
        // Clicks next three times, with the counter naming steps 3 to 5. Fewer clicks would leave
        // the register screen without the result that is copied back below.
        for (int step = 3; step <= 5; step++) {
            register.btn_next.performClick();
            AppRule.idle();
        }
        // Activities built separately in Robolectric do not pass results to each other, so the
        // register screen's code and data are handed to the summary here.
        shadowOf(summary).receiveResult(editing, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // The ten digits "5566666677" are shown split 2-6-2, giving 55-666666-77.
        assertEquals("55-666666-77", ((TextView) summary.row_number.findViewById(R.id.tv_content)).getText().toString());

        summary.findViewById(R.id.action_button).performClick();
        AppRule.idle();
        User saved = ApiClient.getInstance().getUser(1).blockingFirst();
        // The stored number is the displayed one with "11-" in front. The expiry is untouched,
        // since only the number row was edited.
        assertEquals("11-55-666666-77", saved.license_number);
        assertEquals("2030-12-31T00:00:00", saved.license_expires_at);
        assertEquals(rule.app.getString(R.string.alert_success_license_udpate), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void anExpiredLicenceIsRefused() {
        rule.signIn();
        LicenseEditActivity2 summary = AppRule.launch(LicenseEditActivity2.class);
        summary.row_expired.findViewById(R.id.tv_edit).performClick();
        Intent editing = shadowOf(summary).getNextStartedActivityForResult().intent;
        LicenseRegisterActivity register = Robolectric.buildActivity(LicenseRegisterActivity.class, editing).setup().get();
        // The DatePicker argument is null. The month is zero-based, as in DatePickerDialog's
        // listener, so this sets 31 January 2020, a date already past.
        register.onDateSet(null, 2020, 0, 31);
        // Only two next clicks are needed here, with the counter naming steps 4 and 5.
        for (int step = 4; step <= 5; step++) {
            register.btn_next.performClick();
            AppRule.idle();
        }
        shadowOf(summary).receiveResult(editing, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        summary.findViewById(R.id.action_button).performClick();
        AppRule.idle();

        assertEquals(rule.app.getString(R.string.alert_failed_update_license), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // The refused update leaves the server's expiry at its earlier value.
        assertEquals("2030-12-31T00:00:00", ApiClient.getInstance().getUser(1).blockingFirst().license_expires_at);
    }
}
