/*
 * Exercises the reservation detail screen for reservations made directly through the API. It
 * covers the receipt, parking and time-change actions of an upcoming reservation, the defect list
 * of one being driven, and cancelling before and after the free period. Each following screen is
 * launched from the intent the detail started, read with AppRule.nextStarted. book and open are
 * also used by ReservedTimeChangerActivityTest and ReservationListActivityTest.
 */
package kr.co.priratra.neivee.control.reservation.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.network.api.ApiClient;
import app.ui2.DateUtils;
import app.ui2.TextHelper;
import backend.Bookings;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.car.CarLocationActivity;
import kr.co.priratra.neivee.control.reservation.ReservedTimeChangerActivity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ReservationDetailActivityTest {
    /**
     * One hour in milliseconds, imported by ReservationListActivityTest.
     */
    static final long HOUR = 3600000L;

    @Rule public AppRule rule = new AppRule();

    @Test
    public void anUpcomingReservationOpensItsReceiptParkingAndTimeChange() {
        rule.signIn();
        // Car 2, five hours from now, for one hour, on card 101.
        ReservationDetailActivity detail = open(book(2, 5 * HOUR, HOUR, 101));
        // An upcoming reservation shows the bottom bar of actions.
        assertEquals(View.VISIBLE, detail.v_bottom.getVisibility());

        // The first checkout row opens a receipt whose URL contains "receipt/".
        detail.rv_checkouts.getChildAt(0).findViewById(R.id.v_receipt).performClick();
        Intent receipt = AppRule.nextStarted(detail);
        assertTrue(receipt.getStringExtra("url").contains("receipt/"));
        AppRule.launch(ReceiptInfoActivity.class, receipt);

        detail.findViewById(R.id.btn_location).performClick();
        Intent parking = AppRule.nextStarted(detail);
        // The parking note comes from the backend's data for the car as HTML.
        assertEquals("<p>B2, at charger 2.</p>", parking.getStringExtra("html"));
        AppRule.launch(CarLocationActivity.class, parking);

        detail.findViewById(R.id.action_change_times).performClick();
        AppRule.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(500);
        // Only the target class is checked; the time changer is not launched here.
        assertEquals(ReservedTimeChangerActivity.class.getName(), AppRule.nextStarted(detail).getComponent().getClassName());
    }

    @Test
    public void aDrivingReservationShowsTheDefectsFound() {
        rule.signIn();
        // Starts now, so it can be picked up at once.
        Reservation driving = book(1, 0, HOUR, 101);
        ApiClient.getInstance().pickupReservation(driving.id).blockingAwait();
        // Sends the position, the reservation id as text and a one-byte PNG as multipart parts.
        ApiClient.getInstance().addCarDefect(1, RequestBody.create(MediaType.parse("text/plain"), "front"),
                RequestBody.create(MediaType.parse("text/plain"), String.valueOf(driving.id)),
                RequestBody.create(MediaType.parse("image/png"), new byte[] {1})).blockingAwait();
        ReservationDetailActivity detail = open(driving);

        detail.v_defect.performClick();
        DetailDefectsActivity defects = AppRule.launch(DetailDefectsActivity.class, AppRule.nextStarted(detail));
        AppRule.idleFor(500);
        assertEquals(1, defects.defectsFragment.defects.size());
    }

    @Test
    public void cancellingIsFreeRightAfterBookingThenCostsThePenaltyShownWithinThreeHours() {
        rule.signIn();
        Reservation booked = book(2, 2 * HOUR, HOUR, 101);
        ReservationDetailActivity detail = open(booked);
        // Cancelling right after booking asks the free-cancel question; the negative answer keeps
        // the reservation.
        detail.findViewById(R.id.action_cancel).performClick();
        AppRule.idleFor(300);
        assertEquals(rule.app.getString(R.string.alert_ask_cancel_reserve), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Moves the booking time an hour into the past, so the free period has passed while the
        // start is still two hours away.
        Bookings.bookedAgo(rule.backend(), booked.id, HOUR);
        detail.findViewById(R.id.action_cancel).performClick();
        AppRule.idleFor(300);
        // The penalty is a tenth of rental plus insurance, with integer division dropping any
        // remainder. For example, 9,000 plus 1,000 gives 1,000.
        int penalty = (booked.payment.rental + booked.payment.insurance) / 10;
        assertEquals(rule.app.getString(R.string.alert_ask_cancel_reserve_penalty, TextHelper.formatNumber(penalty)),
                AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(300);

        assertEquals(rule.app.getString(R.string.alert_completed_cancel_reserve), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // The backend holds the status as the string "canceled".
        assertEquals("canceled", ApiClient.getInstance().getReservation(booked.id).blockingFirst().status_str);
    }

    /** Books the car through the API as the reservation screen does, starting in the given time. */
    public static Reservation book(long carId, long startIn, long duration, long cardId) {
        // The start is now rounded to ten minutes plus startIn, so 0 means starting now.
        return AppRule.reserve(carId, DateUtils.roundToTenMinutes(System.currentTimeMillis()) + startIn, duration, cardId);
    }

    /** The detail screen as the history list opens it. */
    public static ReservationDetailActivity open(Reservation reservation) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationDetailActivity.class);
        // The id and the reservation's JSON are both passed, as the list passes them.
        intent.putExtra("reservation_id", reservation.id);
        intent.putExtra(Reservation.class.getName(), Model.toJson2(reservation, Reservation.class));
        ReservationDetailActivity detail = AppRule.launch(ReservationDetailActivity.class, intent);
        // Lets the detail finish loading before it is read.
        AppRule.idleFor(500);
        return detail;
    }
}
