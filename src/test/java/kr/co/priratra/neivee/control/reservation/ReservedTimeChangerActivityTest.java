/*
 * Books car 2 through the API and opens the time changer the way the reservation detail does after
 * its confirmation. Each test then moves the end time and taps the action button. The tests check
 * either the backend's reservation and checkouts or the refusal shown.
 */
package kr.co.priratra.neivee.control.reservation;

import static kr.co.priratra.neivee.control.reservation.ReservationActivityTest.HOUR;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.network.api.ApiClient;
import app.reservation.ui.UnpaidPaymentPresenter;
import app.ui2.DateUtils;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivity;
import kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivityTest;
import kr.co.priratra.neivee.models.Checkout;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ReservedTimeChangerActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void anHourAddedToTheEndIsBilledAndPaidWithTheCardPicked() {
        rule.signIn();
        Reservation booked = bookTomorrowAtTen();
        ReservedTimeChangerActivity changer = openChanger(booked);

        // Switches the wheels to the end time.
        changer.mTimeChangerTabView.v_end.performClick();
        AppRule.idle();
        // One more hour on the hour wheel extends the end by an hour.
        ReservationActivityTest.turn(changer.np_hour, changer.np_hour.getValue() + 1);
        changer.btn_action.performClick();
        AppRule.idleFor(500);
        TimesPanelFragment panel = (TimesPanelFragment) changer.getSupportFragmentManager().findFragmentByTag(TimesPanelFragment.class.getName());
        // The picker lists three cards, and index 2 is picked for the extra charge.
        assertEquals(3, ChangePaymentCardActivity2Test.pick(changer, (UnpaidPaymentPresenter) panel.presenter, 2).cards.size());
        ReservationActivityTest.confirm(panel);

        assertEquals(rule.app.getString(R.string.alert_success_time_change), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        Reservation changed = ApiClient.getInstance().getReservation(booked.id).blockingFirst();
        assertEquals(booked.end_at + HOUR, changed.end_at);
        List<Checkout> checkouts = ApiClient.getInstance().getReservationCheckouts(booked.id).blockingFirst();
        // The original checkout plus one for the added hour, which was paid with card 101.
        assertEquals(2, checkouts.size());
        assertEquals(101, checkouts.get(1).creditcard.id);
    }

    @Test
    public void aChangeOfLessThanHalfAnHourIsRefused() {
        rule.signIn();
        ReservedTimeChangerActivity changer = openChanger(bookTomorrowAtTen());
        changer.mTimeChangerTabView.v_end.performClick();
        AppRule.idle();
        // One step of the minute wheel, less than the 30-minute minimum change.
        ReservationActivityTest.turn(changer.np_minute, changer.np_minute.getValue() + 1);
        changer.btn_action.performClick();
        AppRule.idle();

        String half = DateUtils.formatDuration(30 * 60000L);
        // Both placeholders of the message get the same formatted 30 minutes.
        assertEquals(rule.app.getString(R.string.time_changeable_min_limit2, half, half), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    /** Car 2 for an hour from 10:00 tomorrow. */
    static Reservation bookTomorrowAtTen() {
        // book adds back the rounded now that is subtracted here, so the start lands at 10:00
        // tomorrow. A ten-minute boundary passing between the two calls would shift it.
        return ReservationDetailActivityTest.book(2, ReservationActivityTest.daysAheadAtTen(1) - DateUtils.roundToTenMinutes(System.currentTimeMillis()), HOUR, 101);
    }

    /** The time changer as the reservation's detail opens it. */
    static ReservedTimeChangerActivity openChanger(Reservation booked) {
        ReservationDetailActivity detail = ReservationDetailActivityTest.open(booked);
        detail.findViewById(R.id.action_change_times).performClick();
        AppRule.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(500);
        // Launches the intent the detail started, not an intent built here.
        return AppRule.launch(ReservedTimeChangerActivity.class, AppRule.nextStarted(detail));
    }
}
