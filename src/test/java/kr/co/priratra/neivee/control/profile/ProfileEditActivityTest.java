/*
 * Exercises the profile edit screen. The phone number changes only through what an identity
 * re-verification returns, the photo goes through an album pick and then a crop, and the action
 * button saves after a confirm dialog. Sub-screens are started for a result: request takes the
 * pending request intent, and reply hands the sub-screen's result back to the caller. Each request
 * must therefore be read before the next screen is started. Saved values are read back through
 * ApiClient as user 1.
 */
package kr.co.priratra.neivee.control.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.yalantis.ucrop.UCropActivity;

import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.start.signup.IdentityVerificationActivity;
import kr.co.priratra.neivee.models.User;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ProfileEditActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Takes the next started-for-result intent from the shadow, so successive calls return
     * successive requests.
     */
    private static Intent request(Activity caller) {
        return shadowOf(caller).getNextStartedActivityForResult().intent;
    }

    /**
     * Delivers the screen's result code and data to the caller's result handling for that request.
     */
    private static void reply(Activity caller, Intent request, Activity screen) {
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void theEmailPhoneAndPhotoAreSaved() throws Exception {
        rule.signIn();
        // The storage permission is granted before launch, so the photo flow finds it already
        // held.
        shadowOf(rule.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ProfileEditActivity edit = AppRule.launch(ProfileEditActivity.class);
        edit.et_email.setText("kim.new@example.com");

        // The phone comes back from identity re-verification.
        edit.findViewById(R.id.btn_phone).performClick();
        Intent verifying = request(edit);
        IdentityVerificationActivity verify = Robolectric.buildActivity(IdentityVerificationActivity.class, verifying).setup().get();
        // Calls onSuccess directly with a token instead of driving the verification UI. The phone
        // asserted after the reply is the one tied to this token.
        verify.onSuccess("tkey-kim-phone");
        AppRule.idle();
        reply(edit, verifying, verify);
        assertEquals("01077778888", edit.et_phone.getText().toString());

        // The photo is picked from the album and cropped.
        File picture = new File(rule.app.getCacheDir(), "me.png");
        // Writes a real 40 by 30 PNG into the cache directory, so the URI returned below points at
        // a decodable file for the crop step.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        edit.findViewById(R.id.edit_profile).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks item 0 in the source dialog, which starts the album request whose result is faked
        // next.
        picker.getListView().performItemClick(null, 0, 0);
        // Fakes the album returning the PNG's file URI.
        shadowOf(edit).receiveResult(request(edit), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The crop request is read only after the album result, because the screen starts the crop
        // in response to that result.
        Intent crop = request(edit);
        reply(edit, crop, Robolectric.buildActivity(UCropActivity.class, crop).setup().get());
        // photoUri is set only once the crop reply has been handled.
        assertNotNull(edit.photoUri);

        // Saving asks for confirmation first, and the dialog's positive button is pressed right
        // after.
        edit.findViewById(R.id.action_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();

        User saved = ApiClient.getInstance().getUser(1).blockingFirst();
        assertEquals("kim.new@example.com", saved.email);
        assertEquals("01077778888", saved.phone);
        assertNotNull(saved.image);
        // A successful save closes the screen.
        assertTrue(edit.isFinishing());
    }

    @Test
    public void anotherPersonsIdentityLeavesThePhone() {
        rule.signIn();
        ProfileEditActivity edit = AppRule.launch(ProfileEditActivity.class);
        edit.findViewById(R.id.btn_phone).performClick();
        Intent verifying = request(edit);
        IdentityVerificationActivity verify = Robolectric.buildActivity(IdentityVerificationActivity.class, verifying).setup().get();
        verify.onSuccess("tkey-lee-new");
        AppRule.idle();
        reply(edit, verifying, verify);
        // Gives delayed work 200 ms to run before the phone and dialog are checked.
        AppRule.idleFor(200);

        // The phone stays at the value the account already had.
        assertEquals("01012345678", edit.et_phone.getText().toString());
        assertEquals(rule.app.getString(R.string.error_not_identical_profile), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aMalformedOrTakenEmailIsNotSaved() {
        rule.signIn();
        ProfileEditActivity edit = AppRule.launch(ProfileEditActivity.class);
        // Two attempts are made. The first address has no '@'. The second is one the test name
        // describes as taken.
        for (String email : new String[] {"kim.example.com", "neighbor01@example.com"}) {
            edit.et_email.setText(email);
            edit.findViewById(R.id.action_button).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRule.idle();
        }

        // After both attempts, the field still shows the invalid-email error and the latest toast
        // is the save failure.
        assertEquals(rule.app.getString(R.string.error_invalid_email), edit.tl_email.getError().toString());
        assertEquals(rule.app.getString(R.string.toast_error_edit_profile), AppRule.toast());
        // Neither attempt changed the stored email, and the screen stays open.
        assertEquals("tester01@example.com", ApiClient.getInstance().getUser(1).blockingFirst().email);
        assertFalse(edit.isFinishing());
    }
}
