/*
 * Exercises the defect report screen used during a rental. One case uploads a photo through the
 * departure test's helper. Another opens chat for the reservation stored most recently. The other
 * two take the camera permission request across a recreated screen and through an interrupted
 * request. Each test signs in and stores a booked reservation in AppPreferences before the screen
 * is launched.
 */
package kr.co.priratra.neivee.control.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ReportDefectActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void aDefectFoundWhileRentingIsReportedWithItsPhoto() throws IOException {
        rule.signIn();
        Reservation booked = rule.reserve(1, 0, 2);
        ApiService api = ApiClient.getInstance();
        api.getReservationKey(booked.id).blockingAwait();
        // The booking is keyed and picked up before the current reservation is read back and
        // stored, as for a car already in use.
        api.pickupReservation(booked.id).blockingAwait();
        AppPreferences.saveReservation(api.getCurrentReservation().blockingFirst());

        Intent intent = new Intent(rule.app, ReportDefectActivity.class).putExtra("fromMobilekey", true);
        ReportDefectActivity report = AppRule.launch(ReportDefectActivity.class, intent);
        DepartureCheckActivityTest.addDefectPhoto(rule, report, report.reportFragment);
        // Once the adapter holds 2 items, item 1 is the new defect, checked next for the
        // reservation it belongs to.
        AppRule.await(() -> report.reportFragment.adapter.getItemCount() == 2);

        assertEquals(booked.id, (long) report.reportFragment.adapter.getItem(1).reservation_id);
        // The count label is formatted with 1: one defect reported by the user.
        assertEquals(rule.app.getString(R.string.check_label_defects_by_user, 1), ((android.widget.TextView) report.findViewById(R.id.defect_count)).getText().toString());
        report.btn_done.performClick();
        assertTrue(report.isFinishing());
    }

    @Test
    public void theMessageActionOpensTheChatOfTheReservationStoredLast() {
        rule.signIn();
        AppPreferences.saveReservation(rule.reserve(1, 0, 2));
        ReportDefectActivity report = AppRule.launch(ReportDefectActivity.class);

        // A second booking, on car 2, is stored only after the screen is up, so the message action
        // must read the reservation when tapped, not at creation.
        Reservation next = rule.reserve(2, 180, 2);
        AppPreferences.saveReservation(next);
        AppRule.idle();
        // The menu item uses an action view, so the tap goes to that view rather than through the
        // menu item itself.
        AppRule.tap(((Toolbar) report.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_message).getActionView());

        assertEquals(next.id, AppRule.nextStarted(report).getLongExtra("reservation_id", 0));
    }

    @Test
    public void theCameraRationaleTurnedWithTheScreenAsksFromTheNewScreen() {
        rule.signIn();
        AppPreferences.saveReservation(rule.reserve(1, 0, 2));
        // With the rationale flag set, tapping add shows an explanation dialog first instead of
        // asking for the camera at once.
        shadowOf(rule.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ActivityController<ReportDefectActivity> controller = Robolectric.buildActivity(ReportDefectActivity.class).setup();
        AppRule.tap(controller.get().findViewById(R.id.action_add));

        // recreate replaces the activity as a screen turn would; the dialog's positive button must
        // then ask for the permission from the new instance, checked on turned.
        ReportDefectActivity turned = controller.recreate().get();
        AppRule.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();

        assertNotNull(shadowOf(turned).getLastRequestedPermission());
    }

    @Test
    public void anInterruptedCameraRequestIsNotAskedAgain() {
        rule.signIn();
        AppPreferences.saveReservation(rule.reserve(1, 0, 2));
        ReportDefectActivity report = AppRule.launch(ReportDefectActivity.class);
        AppRule.tap(report.findViewById(R.id.action_add));
        ShadowActivity.PermissionsRequest asked = shadowOf(report).getLastRequestedPermission();

        // Empty permission and result arrays are what Android delivers when a permission request
        // is interrupted; the screen must not ask again, so the last request is still the same
        // object.
        report.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);

        assertSame(asked, shadowOf(report).getLastRequestedPermission());
    }
}
