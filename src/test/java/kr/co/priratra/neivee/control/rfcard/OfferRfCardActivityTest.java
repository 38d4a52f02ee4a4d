/*
 * Walks the RF card registration flow across its screens: the offer screen, the start screen that
 * takes a card name, a first touch, a confirmation, a second touch and the completion screen. Each
 * screen is launched from the intent its predecessor started, so the order of AppRule.nextStarted
 * calls follows the real navigation. Card touches are injected through the test backend for reader
 * 1. The failure cases check that the registration session kept in AppPreferences drops back to id
 * 0 whenever the flow ends early.
 */
package kr.co.priratra.neivee.control.rfcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import app.prefs.PreferenceStore;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class OfferRfCardActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Signs in, books a reservation, and takes its key and pickup so the user is driving; without
     * this the session start is refused, as the second test shows.
     */
    private void drive() {
        rule.signIn();
        Reservation booked = rule.reserve(1, 0, 2);
        ApiService api = ApiClient.getInstance();
        api.getReservationKey(booked.id).blockingAwait();
        api.pickupReservation(booked.id).blockingAwait();
    }

    /** The offer's register button, the intro and the name step; gives the started touch step. */
    private static RegisterRfCardStartActivity startWithName(String name) {
        OfferRfCardActivity offer = AppRule.launch(OfferRfCardActivity.class);
        offer.findViewById(R.id.btn_go_register).performClick();
        RegisterRfCardStartActivity start = AppRule.launch(RegisterRfCardStartActivity.class, AppRule.nextStarted(offer));
        start.btn_action.performClick();
        // The wait lets the start screen move past its intro before the name field is filled and
        // the second click submits it.
        AppRule.idleFor(500);
        start.et_card_name.setText(name);
        start.btn_action.performClick();
        AppRule.idle();
        return start;
    }

    /**
     * From the name step: card RF-0001 on the car's reader, the confirmation, then the given card
     * on the reader again; gives the second touch's screen.
     */
    private RfCardTouchActivity touchTwice(RegisterRfCardStartActivity start, String secondSerial) {
        RfCardTouchActivity touch = AppRule.launch(RfCardTouchActivity.class, AppRule.nextStarted(start));
        // The first serial is fixed, so the second touch matches only when secondSerial is also
        // "RF-0001"; the failure test passes "RF-0002" to force a mismatch.
        rule.backend().touchRfCard(1, "RF-0001");
        AppRule.idle();
        RfCardConfirmActivity confirm = AppRule.launch(RfCardConfirmActivity.class, AppRule.nextStarted(touch));
        confirm.btn_acton.performClick();
        AppRule.idle();
        RfCardTouchActivity touchAgain = AppRule.launch(RfCardTouchActivity.class, AppRule.nextStarted(confirm));
        rule.backend().touchRfCard(1, secondSerial);
        AppRule.idle();
        return touchAgain;
    }

    /**
     * Reads the current registration session: 0 is checked as no session, and a positive id as one
     * in progress.
     */
    private static long sessionId() {
        return AppPreferences.observeRfcardSession().blockingFirst().session_id;
    }

    @Test
    public void theCardIsRegisteredWithTwoTouchesOnTheCarsReader() {
        drive();
        RfCardTouchActivity touchAgain = touchTwice(startWithName("My card"), "RF-0001");

        RegisterRfCompleteActivity complete = AppRule.launch(RegisterRfCompleteActivity.class, AppRule.nextStarted(touchAgain));
        assertEquals(rule.app.getString(R.string.rf_top_complete, "My card"), complete.tv_msg.getText().toString());
        // The typed name must reach user 1 on the server, not only the completion text.
        assertEquals("My card", ApiClient.getInstance().getUser(1).blockingFirst().rfcard_name);
        complete.findViewById(R.id.action_button).performClick();
        assertTrue(complete.isFinishing());
    }

    @Test
    public void cancellingOrAFailedStepEndsTheRegistrationAndClearsItsSession() {
        rule.signIn();
        OfferRfCardActivity offer = AppRule.launch(OfferRfCardActivity.class);
        offer.cb_never_show.setChecked(true);
        offer.findViewById(R.id.close).performClick();
        // Ticking "never show" before closing is expected to store "Y" under the notice key.
        assertEquals("Y", PreferenceStore.getInstance().get(rule.app.getString(R.string.hkey_rf_notice_popup)));

        // without a car being driven the server refuses the session
        RegisterRfCardStartActivity refused = startWithName("My card");
        // The name step here runs before drive(), so the refusal appears as an error dialog on the
        // start screen itself, and dismissing it finishes that screen.
        assertEquals(rule.app.getString(R.string.alert_rf_err_no_driving_reservation), AppRule.dialogMessage(refused.errorDialog));
        refused.errorDialog.dismiss();
        AppRule.idle();
        assertTrue(refused.isFinishing());

        // a different card on the second touch
        drive();
        RfCardTouchActivity touchAgain = touchTwice(startWithName("My card"), "RF-0002");
        assertEquals(rule.app.getString(R.string.alert_rf_err_not_identical), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();
        assertTrue(touchAgain.isFinishing());
        // A mismatch must also clear the session; otherwise a later registration would carry on
        // with it.
        assertEquals(0, sessionId());

        // back on a step asks, then ends the registration
        RfCardTouchActivity waiting = AppRule.launch(RfCardTouchActivity.class, AppRule.nextStarted(startWithName("Spare")));
        // A fresh name step opens a new session, so the back-press check below has something to
        // clear.
        assertTrue(sessionId() > 0);
        waiting.onBackPressed();
        // Back does not leave at once: it asks first, and only confirming finishes the step and
        // clears the session.
        AppRule.confirm();
        assertTrue(waiting.isFinishing());
        assertEquals(0, sessionId());
    }
}
