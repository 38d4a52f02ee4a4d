/*
 * Reuses the helpers of ReservationActivityTest to open the screen and the checkout sheet. It
 * compares the sheet's button text and dialog messages with formatted string resources. Backend
 * state is set up through ApiClient before the screen opens, so the screen meets an existing
 * waiting, a declining default card or a return notice already sent.
 */
package kr.co.priratra.neivee.control.reservation;

import static kr.co.priratra.neivee.control.reservation.ReservationActivityTest.HOUR;
import static kr.co.priratra.neivee.control.reservation.ReservationActivityTest.car;
import static kr.co.priratra.neivee.control.reservation.ReservationActivityTest.open;
import static kr.co.priratra.neivee.control.reservation.ReservationActivityTest.openSheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.network.api.ApiClient;
import app.reservation.ui.CouponOptionFragment;
import app.ui2.DateUtils;
import app.ui2.TextHelper;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Coupon;
import kr.co.priratra.neivee.models.CouponBox;
import kr.co.priratra.neivee.models.Interval;
import testing.AppRule;

/** The rules the reservation screen rests on: amounts and caps, limits, and the refusals it tells. */
@RunWith(RobolectricTestRunner.class)
public class ReservationRulesTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void aRateCouponStopsAtItsCapAndCashLeavesTheCardTheMinimumCharge() {
        rule.signIn();
        long soon = DateUtils.roundToTenMinutes(System.currentTimeMillis()) + HOUR;
        // Half an hour on car(1) one hour from now, with the coupon and all cash applied.
        CouponOptionFragment sheet = ReservationActivityTest.sheetWithCouponAndCash(open(car(1), soon, HOUR / 2, true));
        // After the coupon and cash, 1,000 is left for the card.
        assertEquals(rule.app.getString(R.string.pay_for_format, "1,000"), sheet.tv_checkout.getText().toString());
        // A rental this close to its start is confirmed with the cancel-penalty question.
        assertEquals(rule.app.getString(R.string.alert_ask_checkout_cancel_penalty), ReservationActivityTest.confirmation(sheet));

        long later = ReservationActivityTest.daysAheadAtTen(3);
        // Fetches the price of the same nine hours on car 1 from the backend, so the expected
        // amounts follow its rates.
        int price = ApiClient.getInstance().getCarPrice(1, DateUtils.formatIsoDateTime(later),
                DateUtils.formatIsoDateTime(later + 9 * HOUR)).blockingFirst().total_price;
        sheet = ReservationActivityTest.sheetWithCouponAndCash(open(car(0), later, 9 * HOUR, true));
        // The coupon takes 5,000 off, its cap, and cash takes 8,000. For example, a 40,000 price
        // leaves 27,000 for the card.
        assertEquals(rule.app.getString(R.string.pay_for_format, TextHelper.formatNumber(price - 5000 - 8000)), sheet.tv_checkout.getText().toString());
        // A long rental's question shows the full price before any discount.
        assertEquals(rule.app.getString(R.string.alert_ask_checkout_long, TextHelper.formatNumber(price)), ReservationActivityTest.confirmation(sheet));
    }

    @Test
    public void aCouponForThursdayToSaturdayIsNotOfferedForAMondayToTuesdayRental() {
        rule.signIn();
        Calendar monday = Calendar.getInstance();
        // Seven days ahead, then moved to the Monday of that week, still in the future at 10:00. A
        // 26-hour rental from there ends on Tuesday at 12:00.
        monday.setTimeInMillis(ReservationActivityTest.daysAheadAtTen(7));
        monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        CouponOptionFragment sheet = openSheet(open(car(0), monday.getTimeInMillis(), 26 * HOUR, true));

        Coupon coupon = new Coupon();
        coupon.discount_type = Coupon.DISCOUNT_AMOUNT_TYPE;
        coupon.cond_weekday_overlap = 60;
        coupon.cond_weekday_from_code = 4;
        coupon.cond_weekday_from_time = "09:00:00";
        coupon.cond_weekday_until_code = 6;
        coupon.cond_weekday_until_time = "18:00:00";
        CouponBox box = new CouponBox();
        box.coupon = coupon;
        // The hand-built coupon goes straight to toItems, so only the sheet's own filter is
        // tested, not the backend's coupon list.
        assertTrue(sheet.couponController.toItems(List.of(box)).isEmpty());
    }

    @Test
    public void aCardThatDeclinesIsToldItsBalanceIsShort() {
        rule.signIn();
        // Saving card index 1 as the default before the screen opens makes the sheet pay with it.
        AppPreferences.saveDefaultCard(ApiClient.getInstance().getCreditCards(null).blockingFirst().get(1));
        CouponOptionFragment sheet = openSheet(open(car(0), DateUtils.roundToTenMinutes(System.currentTimeMillis()), 3 * HOUR, true));
        // A rental starting now is confirmed with the not-cancelable question.
        assertEquals(rule.app.getString(R.string.alert_ask_checkout_not_cancelable), ReservationActivityTest.confirmation(sheet));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(500);

        assertEquals(rule.app.getString(R.string.alert_error_insufficient_money), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void theWheelsKeepTheRentalWithinItsLimits() {
        rule.signIn();
        // Asks for only 20 minutes.
        ReservationActivity activity = open(car(1), DateUtils.roundToTenMinutes(System.currentTimeMillis()) + HOUR, 20 * 60000L, true);
        // The screen raises the length to its 30-minute minimum.
        assertEquals(30 * 60000L, activity.mDateTimeTabView.getEndDay().getTimeInMillis() - activity.mDateTimeTabView.getStartDay().getTimeInMillis());
        // The date wheel reaches 13 days ahead for the start.
        assertEquals(13, activity.np_date.getMaxValue());

        ReservationActivityTest.turn(activity.np_date, 13);
        activity.mDateTimeTabView.v_end.performClick();
        AppRule.idle();
        // With the start on day 13, the end wheel covers day 13 up to seven days after it.
        assertEquals(13, activity.np_date.getMinValue());
        assertEquals(13 + 7, activity.np_date.getMaxValue());
    }

    @Test
    public void theWaitingListRefusesTheSameTimeTwiceAndAFourthEntry() {
        rule.signIn();
        Interval taken = car(0).reservations.get(0);
        // A waiting for the exact same span makes the screen's attempt a duplicate.
        ApiClient.getInstance().addReservationWaiting(taken.start_at, taken.start_at + HOUR, 1).blockingFirst();
        assertEquals(rule.app.getString(R.string.alert_error_already_registered_waiting), ReservationActivityTest.joinWaitingList(taken.start_at));

        for (int i = 1; i <= 2; i++) {
            // Adds waitings 10 and 20 minutes later, for three in all.
            ApiClient.getInstance().addReservationWaiting(taken.start_at + i * 600000L, taken.start_at + HOUR, 1).blockingFirst();
        }
        // A fourth waiting, 30 minutes (1,800,000 ms) after the start, is refused for the count,
        // not as a duplicate.
        assertEquals(rule.app.getString(R.string.alert_error_max_waitings), ReservationActivityTest.joinWaitingList(taken.start_at + 1800000L));
    }

    @Test
    public void askingTheRenterTwiceIsRefused() {
        rule.signIn();
        // A return notice for car 3 already exists.
        ApiClient.getInstance().notifyCarReturn(3).blockingAwait();
        ReservationActivityTest.confirm(openSheet(open(car(2), DateUtils.roundToTenMinutes(System.currentTimeMillis()), HOUR, true)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(500);

        assertEquals(rule.app.getString(R.string.alert_error_already_registered_return_notice), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }
}
