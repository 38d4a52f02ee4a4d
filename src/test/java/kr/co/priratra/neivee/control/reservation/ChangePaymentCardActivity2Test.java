/*
 * Checks that the card picked for the payment replaces the default and pays the reservation.
 * ReservationActivityTest helpers open a reservation that starts an hour after now rounded to ten
 * minutes and lasts an hour, then open its payment sheet. pick is also used by other tests.
 */
package kr.co.priratra.neivee.control.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network.api.ApiClient;
import app.reservation.ui.CouponOptionFragment;
import app.reservation.ui.UnpaidPaymentPresenter;
import app.ui2.DateUtils;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ChangePaymentCardActivity2Test {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theCardPickedForTheSpotPaysTheReservation() {
        rule.signIn();
        ReservationActivity activity = ReservationActivityTest.open(ReservationActivityTest.car(1),
                DateUtils.roundToTenMinutes(System.currentTimeMillis()) + ReservationActivityTest.HOUR, ReservationActivityTest.HOUR, true);
        CouponOptionFragment sheet = ReservationActivityTest.openSheet(activity);
        UnpaidPaymentPresenter payment = (UnpaidPaymentPresenter) sheet.presenter;
        // Non-digits are stripped, so the check works whatever separators the card number is shown
        // with. The sheet starts on the card ending 0003.
        assertTrue(payment.tv_card_number.getText().toString().replaceAll("\\D", "").endsWith("0003"));

        // The picker lists three cards.
        assertEquals(3, pick(activity, payment, 2).cards.size());

        // Row 2 switches the sheet to the card ending 0001.
        assertTrue(payment.tv_card_number.getText().toString().replaceAll("\\D", "").endsWith("0001"));
        ReservationActivityTest.confirm(sheet);
        Reservation reserved = ApiClient.getInstance().getReservations(null, 1, 20, null).blockingFirst().items.get(0);
        // The checkout of the new reservation records card 101.
        assertEquals(101, ApiClient.getInstance().getReservationCheckouts(reserved.id).blockingFirst().get(0).creditcard.id);
    }

    /** Changes the sheet's card in the picker its change button opens, to the card on the row (0 is card 103, 2 card 101). */
    static ChangePaymentCardActivity2 pick(Activity opener, UnpaidPaymentPresenter payment, int row) {
        payment.btn_change_payment.performClick();
        ChangePaymentCardActivity2 picker = AppRule.launch(ChangePaymentCardActivity2.class, AppRule.nextStarted(opener));
        // getChildAt indexes laid-out children. It matches the adapter position only while every
        // row is laid out and the list is unscrolled.
        picker.mRecyclerView.getChildAt(row).performClick();
        // The pick takes effect only when done is pressed, and the idle lets the sheet update.
        picker.findViewById(R.id.action_done).performClick();
        AppRule.idle();
        return picker;
    }
}
