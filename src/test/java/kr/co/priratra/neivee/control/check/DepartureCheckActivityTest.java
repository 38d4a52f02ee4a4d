/*
 * Drives the departure check against the API. The check shows the car number, records a defect
 * photo and, once confirmed, hands on to the completion screen, whose key action opens the car. In
 * a second case the booking is cancelled mid-check, so the pickup is turned down and the check
 * stays open. Both tests first sign in, book car 1, store the current reservation and fetch its
 * key. addDefectPhoto is also used by ReportDefectActivityTest: it leads any host screen from the
 * grid's add button through the camera to DefectAddingActivity.
 */
package kr.co.priratra.neivee.control.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.check.DefectsFragment2;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Defect;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class DepartureCheckActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Takes a 2000x1200 photo of a defect through the grid's add button and the camera, and
     * uploads it on the middle part through DefectAddingActivity.
     */
    static void addDefectPhoto(AppRule rule, Activity host, DefectsFragment2 defects) throws IOException {
        // The camera is installed before the add button is pressed; the intent the host then
        // starts is kept as the capture request to answer below.
        rule.installCamera();
        host.findViewById(R.id.action_add).performClick();
        Intent capture = AppRule.nextStarted(host);
        // The 2000x1200 JPEG goes into the file the media picker last handed out, so the picker
        // reads this image back as the shot.
        try (FileOutputStream out = new FileOutputStream(defects.mediaPicker.getLastFile())) {
            Bitmap.createBitmap(2000, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Answering the capture intent with RESULT_OK ends the camera round trip; the host then
        // starts DefectAddingActivity, which the next nextStarted returns.
        shadowOf(host).receiveResult(capture, Activity.RESULT_OK, null);
        AppRule.idle();

        DefectAddingActivity adding = AppRule.launch(DefectAddingActivity.class, AppRule.nextStarted(host));
        // Part index 4 is the middle part; the departure test expects it back as position "cc".
        adding.iv_parts.get(4).performClick();
        AppRule.idle();
        adding.findViewById(R.id.menu_bottom_done).performClick();
        AppRule.await(adding::isFinishing);
        // One more idle after the adding screen finishes, so the host's follow-up work runs before
        // the caller asserts.
        AppRule.idle();
    }

    @Test
    public void theDepartureCheckRecordsDefectsAndTheKeyThenOpensTheCar() throws IOException {
        rule.signIn();
        Reservation booked = rule.reserve(1, 0, 2);
        AppPreferences.saveReservation(ApiClient.getInstance().getCurrentReservation().blockingFirst());
        ApiClient.getInstance().getReservationKey(booked.id).blockingAwait();

        DepartureCheckActivity check = AppRule.launch(DepartureCheckActivity.class);
        assertEquals("12G 3456", ((TextView) check.findViewById(R.id.car_number)).getText().toString());
        // The first next moves from the car page to the defects page, which is pager item 1,
        // handed to addDefectPhoto.
        check.findViewById(R.id.menu_bottom_next).performClick();
        AppRule.idle();
        addDefectPhoto(rule, check, (DefectsFragment2) check.getPagerAdapter().getItem(1));

        Defect defect = ApiClient.getInstance().getCarDefectList(1, null, null, null, null, 1, 12, null).blockingFirst().items.get(0);
        assertEquals("cc", defect.position);
        byte[] photo = new OkHttpClient().newCall(new Request.Builder().url(defect.image.url).build()).execute().body().bytes();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(photo, 0, photo.length, size);
        // The 2000-pixel photo arrives 1000 wide, half its width, whereas the 800-wide photo in
        // DefectAddingActivityTest goes up unchanged.
        assertEquals(1000, size.outWidth);

        // Next on the defects page asks for confirmation; the positive button of the latest dialog
        // confirms the pickup.
        check.findViewById(R.id.menu_bottom_next).performClick();
        AppRule.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        // The check hands on to CheckingCompleteActivity, whose controller still shows the doors
        // locked before the key is used.
        CheckingCompleteActivity complete = AppRule.launch(CheckingCompleteActivity.class, AppRule.nextStarted(check));
        assertTrue(complete.mController.carStatus.isDoorLocked());

        complete.mController.mActionView.performClick();
        // The key result text stays empty until the open command answers, so its length is the
        // signal to stop waiting.
        AppRule.await(() -> complete.mController.tv_key_result.length() > 0);
        assertEquals(rule.app.getString(R.string.key_success_open), complete.mController.tv_key_result.getText().toString());
        assertFalse(complete.mController.carStatus.isDoorLocked());
        // After the car opens, the stored reservation holds a fuel reading of 80 percent.
        assertEquals(80, AppPreferences.getReservation().check_fuel_percent);
    }

    @Test
    public void aPickupTheServerTurnsDownKeepsTheCheckOpen() {
        rule.signIn();
        Reservation booked = rule.reserve(1, 0, 2);
        AppPreferences.saveReservation(ApiClient.getInstance().getCurrentReservation().blockingFirst());
        ApiClient.getInstance().getReservationKey(booked.id).blockingAwait();
        DepartureCheckActivity check = AppRule.launch(DepartureCheckActivity.class);
        check.findViewById(R.id.menu_bottom_next).performClick();
        AppRule.idle();
        // Cancelling between the two next presses means the booking is gone by the time the check
        // asks to pick it up.
        ApiClient.getInstance().cancelReservation(booked.id).blockingAwait();

        check.findViewById(R.id.menu_bottom_next).performClick();
        AppRule.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        // The refusal shows the mobile key error toast, starts no screen and leaves the check
        // open.
        assertEquals(rule.app.getString(R.string.toast_error_activate_mobile_key), AppRule.toast());
        assertNull(AppRule.nextStarted(check));
        assertFalse(check.isFinishing());
    }
}
