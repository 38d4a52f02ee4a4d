/*
 * Drives the reservation screen under Robolectric. Each test signs in, launches the screen with
 * open and moves its wheels with turn. It then taps the action button, which brings up the
 * checkout sheet or an alert, and answers the latest dialog. The backend's state is then read back
 * through blocking ApiClient calls. Each tap is followed by AppRule.idle or idleFor so that the
 * next dialog or view is read only after the screen's queued work has run. The static helpers are
 * also called from ReservationRulesTest and ReservedTimeChangerActivityTest, so changing what they
 * tap or how long they wait changes those tests too.
 */
package kr.co.priratra.neivee.control.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.network.api.ApiClient;
import app.reservation.ui.CouponOptionFragment;
import app.reservation.ui.UnpaidPaymentPresenter;
import app.ui2.DateUtils;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.ReservationWaiting;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.ui.picker.NumberPicker;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ReservationActivityTest {
    /**
     * One hour in milliseconds (60 × 60 × 1000). The other reservation tests import it statically.
     */
    public static final long HOUR = 3600000L;

    /**
     * Supplies app, signIn, backend and the idle and dialog helpers that every test and helper
     * here relies on.
     */
    @Rule public AppRule rule = new AppRule();

    @Test
    public void pickedTimesAreReservedWithCouponCashAndTheSpotsCard() {
        rule.signIn();
        // Starts at now rounded to ten minutes and lasts three hours, with noCorrection false, so
        // the screen may adjust the time as it does when opened from Home.
        ReservationActivity activity = open(car(0), DateUtils.roundToTenMinutes(System.currentTimeMillis()), 3 * HOUR, false);

        // Tomorrow the schedule shows the neighbour's booking; three days ahead it is free.
        turn(activity.np_date, 1);
        assertEquals(1, activity.scheduleCell.mScheduleGraphView.mIntervalGraphView.intervals.size());
        turn(activity.np_date, 3);
        assertEquals(0, activity.scheduleCell.mScheduleGraphView.mIntervalGraphView.intervals.size());
        // Sets the start to 10:00 on the day picked on the date wheel.
        turn(activity.np_hour, 10);
        turn(activity.np_minute, 0);
        // The end tab makes the same hour and minute wheels set the end, so 13:00 on them gives
        // the three hours asserted below.
        activity.mDateTimeTabView.v_end.performClick();
        AppRule.idle();
        turn(activity.np_hour, 13);
        turn(activity.np_minute, 0);

        CouponOptionFragment sheet = sheetWithCouponAndCash(activity);
        confirm(sheet);

        assertEquals(rule.app.getString(R.string.alert_success_reservation), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // Takes item 0 of page 1 (20 per page) as the reservation just made, so this relies on the
        // list putting it first.
        Reservation reserved = ApiClient.getInstance().getReservations(null, 1, 20, null).blockingFirst().items.get(0);
        // Index 3 of the date slots matches the value 3 turned on the date wheel. The clone keeps
        // the screen's slot unchanged while its hour is set.
        Calendar start = (Calendar) activity.dateSlots.get(3).clone();
        start.set(Calendar.HOUR_OF_DAY, 10);
        assertEquals(start.getTimeInMillis(), reserved.start_at);
        assertEquals(start.getTimeInMillis() + 3 * HOUR, reserved.end_at);
        // 8000 is the cash balance that the cash checkbox spends in full.
        assertEquals(8000, reserved.payment.kakeycash_used);
        assertTrue(reserved.payment.coupon > 0);
        // The card is charged what the sheet's checkout info showed after the coupon and cash were
        // taken off.
        assertEquals(sheet.checkoutInfo.getAmount(), reserved.payment.charge);
    }

    @Test
    public void aDeviceWithPersianDigitsStillBooks() {
        rule.signIn();
        Car car = car(0);
        Locale locale = Locale.getDefault();
        // The default locale is switched before the screen opens, so every number it formats uses
        // fa-IR. The finally block restores it so later tests in the same process are unaffected.
        Locale.setDefault(Locale.forLanguageTag("fa-IR"));
        try {
            // 10:00 three days ahead, with noCorrection true so the time is kept as given.
            confirm(sheetWithCouponAndCash(open(car, daysAheadAtTen(3), 3 * HOUR, true)));
            assertEquals(rule.app.getString(R.string.alert_success_reservation), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aRefusedCardLeavesTheTimeToTheNextCardPicked() {
        rule.signIn();
        // One hour from now, rounded to ten minutes.
        long start = DateUtils.roundToTenMinutes(System.currentTimeMillis()) + HOUR;
        ReservationActivity activity = open(car(1), start, HOUR, true);
        CouponOptionFragment sheet = openSheet(activity);
        // The card at index 1 of the picker is the one the backend refuses.
        ChangePaymentCardActivity2Test.pick(activity, (UnpaidPaymentPresenter) sheet.presenter, 1);
        confirm(sheet);
        assertEquals(rule.app.getString(R.string.alert_error_insufficient_money), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));

        // The sheet is reopened on the same activity, so the time chosen earlier is kept for the
        // second card.
        sheet = openSheet(activity);
        ChangePaymentCardActivity2Test.pick(activity, (UnpaidPaymentPresenter) sheet.presenter, 2);
        confirm(sheet);

        assertEquals(rule.app.getString(R.string.alert_success_reservation), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // Car 2's schedule from the start time now holds exactly one entry, the booking just made.
        assertEquals(1, ApiClient.getInstance().getCarSchedules(2, DateUtils.formatIsoDateTime(start)).blockingFirst().size());
        Reservation reserved = ApiClient.getInstance().getReservations(null, 1, 20, null).blockingFirst().items.get(0);
        // The checkout was charged to card 101, the card picked at index 2.
        assertEquals(101, ApiClient.getInstance().getReservationCheckouts(reserved.id).blockingFirst().get(0).creditcard.id);
    }

    @Test
    public void theGatesRefuseNoLicenceThenAnUnverifiedSpotThenNoCard() {
        // A fresh account has no licence, spot verification or card. Each later step clears one
        // gate, so the expected refusal moves to the next gate in order.
        ApiClient.getInstance().createAccount(ApiClient.credentials("newbie01", "password99"), "normal", "newbie@example.com",
                "Lee Newbie", "01033334444", 1, "Design team", "F", "1995-05-05", (short) 1, null).blockingFirst();
        long id = rule.signIn("newbie01", "password99").user.id;
        assertGate(R.string.alert_error_license_not_registered);

        ApiClient.getInstance().renewLicense(id, "2", "11-22-999999-00", "2015-01-01", "2030-12-31").blockingFirst();
        assertGate(R.string.alert_error_spot_not_verified);

        // A one-byte PNG body is enough for the upload to count.
        ApiClient.getInstance().uploadSpotVerification(id, 1, RequestBody.create(MediaType.parse("image/png"), new byte[] {1})).blockingFirst();
        assertGate(R.string.alert_error_no_card_available);
    }

    @Test
    public void theUnpaidBillIsShownThenPaidFromTheScreen() {
        rule.signIn();
        // Leaves the user with an unpaid bill before the screen opens.
        oweForAReturn(rule);
        ReservationActivity activity = open(car(1), DateUtils.roundToTenMinutes(System.currentTimeMillis()) + HOUR, HOUR, true);
        // With a bill outstanding, the first tap opens no checkout sheet and instead relabels the
        // button to pay the unpaid bill.
        activity.btn_action.performClick();
        AppRule.idleFor(500);
        assertEquals(rule.app.getString(R.string.action_checkout_unpaid), activity.btn_action.getText().toString());

        // The second tap opens the unpaid items panel. The panel is a CheckoutOptionFragment, so
        // confirm can pay from it.
        activity.btn_action.performClick();
        AppRule.idleFor(500);
        UnpaidItemsPanelFragment panel = (UnpaidItemsPanelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(UnpaidItemsPanelFragment.class.getName());
        confirm(panel);

        assertEquals(rule.app.getString(R.string.alert_success_pay_unpaid), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        // Once the bill is paid, the button goes back to its normal checkout label.
        assertEquals(rule.app.getString(R.string.action_check_pay), activity.btn_action.getText().toString());
        // A bill_id of 0 is read as no bill left.
        assertEquals(0, ApiClient.getInstance().getUnpaidBill(1).blockingFirst().bill_id);
    }

    @Test
    public void aTakenTimeJoinsTheWaitingList() {
        rule.signIn();
        // The first interval of car(0) is the neighbour's booking.
        Interval taken = car(0).reservations.get(0);
        CharSequence answer = joinWaitingList(taken.start_at);

        // The success message carries the start and start plus one hour, the span joinWaitingList
        // asks for.
        assertEquals(rule.app.getString(R.string.alert_success_register_waiting, DateUtils.formatShortDateTime(taken.start_at),
                DateUtils.formatShortDateTime(taken.start_at + HOUR)), answer);
        ReservationWaiting waiting = ApiClient.getInstance().getReservationWaitings(1, 20, null).blockingFirst().items.get(0);
        assertEquals(taken.start_at, waiting.start_at);
        // car(0) has id 1.
        assertEquals(1, waiting.car_id);
    }

    @Test
    public void aCarNotBackYetLetsTheUserAskItsRenterToReturnIt() {
        rule.signIn();
        // car(2) is the car not yet returned, asked for from now.
        ReservationActivity activity = open(car(2), DateUtils.roundToTenMinutes(System.currentTimeMillis()), HOUR, true);
        confirm(openSheet(activity));
        assertEquals(rule.app.getString(R.string.alert_error_delayed_car_wt_option), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(500);

        assertEquals(rule.app.getString(R.string.alert_success_request_return_notice), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aTakenCarOffersTheWaitingListThenAnotherDayIsBooked() {
        rule.signIn();
        // Asks for the hour the neighbour already holds.
        ReservationActivity activity = open(car(0), car(0).reservations.get(0).start_at, HOUR, true);
        confirm(openSheet(activity));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(rule.app.getString(R.string.alert_error_already_assigned_wt_option), AppRule.dialogMessage(alert));
        // On this alert the positive button registers a waiting, which is why the test uses the
        // negative one next.
        assertEquals(rule.app.getString(R.string.action_register_waiting), alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // Dismissing keeps the screen open, so the date wheel can be moved to a free day and the
        // booking retried.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        turn(activity.np_date, 3);
        confirm(openSheet(activity));

        assertEquals(rule.app.getString(R.string.alert_success_reservation), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    /**
     * Leaves the user a bill of 1,800 won unpaid: a 40-minute rental of car 1 paid with card 102,
     * then 10 km driven, whose charge the card (5,000 won limit) declines at the return.
     */
    public static void oweForAReturn(AppRule rule) {
        Reservation owed = AppRule.reserve(1, DateUtils.roundToTenMinutes(System.currentTimeMillis()), 40 * 60000L, 102);
        // Pickup has to come before the drive and the return, so the return is billed for the
        // distance driven.
        ApiClient.getInstance().pickupReservation(owed.id).blockingAwait();
        rule.backend().driveCar(1, 10, 80);
        ApiClient.getInstance().returnReservation(owed.id).blockingFirst();
    }

    /** The screen answers a tap on the action button, for car 2 in an hour, with the alert. */
    void assertGate(int alert) {
        // Opens car(1) one hour from now, rounded to ten minutes.
        ReservationActivity activity = open(car(1), DateUtils.roundToTenMinutes(System.currentTimeMillis()) + HOUR, HOUR, true);
        activity.btn_action.performClick();
        AppRule.idleFor(500);
        assertEquals(rule.app.getString(alert), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
    }

    /** 10:00 the given number of days from today. */
    static long daysAheadAtTen(int days) {
        // Uses the default time zone. add rolls over month and year ends, and the zeroed fields
        // make the result exactly 10:00:00.000. For example, with 3 on a day at 15:42 it gives
        // 10:00 three days later.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, days);
        later.set(Calendar.HOUR_OF_DAY, 10);
        later.set(Calendar.MINUTE, 0);
        later.set(Calendar.SECOND, 0);
        later.set(Calendar.MILLISECOND, 0);
        return later.getTimeInMillis();
    }

    /** A car of spot 1 as Home lists it: car 1 is free but tomorrow, car 2 free, car 3 still out. */
    public static Car car(int index) {
        // Fetches the schedules of spot 1 from now, page 1 of up to 100 cars, ordered by display
        // order in the spot. The index picks the car in that order, and each call fetches again,
        // so it reflects bookings made earlier in the test.
        return ApiClient.getInstance().getSpotCarSchedules(1, DateUtils.formatIsoDateTime(System.currentTimeMillis()), 1, 100,
                "display_order_in_spot").blockingFirst().items.get(index);
    }

    /** Opens the screen as Home (or, with noCorrection, a waiting's link) does, its enter transition over. */
    public static ReservationActivity open(Car car, long start, long duration, boolean noCorrection) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationActivity.class);
        // The screen receives the car as JSON under the Car class name, the start as a Calendar,
        // and the length in milliseconds under "time_added".
        intent.putExtra(Car.class.getName(), Model.toJson2(car, Car.class));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        intent.putExtra(Calendar.class.getName(), calendar);
        intent.putExtra("time_added", duration);
        intent.putExtra("no_correction", noCorrection);
        ReservationActivity activity = AppRule.launch(ReservationActivity.class, intent);
        // Marks the enter transition as finished, so the screen does what it does after its
        // transition.
        activity.publishTransitionEnd();
        return activity;
    }

    /** Scrolls a wheel to the value as the user does. */
    static void turn(NumberPicker wheel, int value) {
        // The old value is read before setValue, so the listener, called by hand as a user's
        // scroll would call it, gets the real from and to values.
        int old = wheel.getValue();
        wheel.setValue(value);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        AppRule.idle();
    }

    /** Taps the action button and returns the checkout sheet it opens. */
    static CouponOptionFragment openSheet(ReservationActivity activity) {
        activity.btn_action.performClick();
        AppRule.idleFor(500);
        // The sheet is looked up by its class name as the tag. findFragmentByTag returns null if
        // no sheet was opened, for example when an alert is shown instead.
        return (CouponOptionFragment) activity.getSupportFragmentManager().findFragmentByTag(CouponOptionFragment.class.getName());
    }

    /** Pays from the sheet and says yes to the confirmation. */
    static void confirm(CheckoutOptionFragment sheet) {
        // Lets the sheet settle before its checkout button is tapped.
        AppRule.idleFor(300);
        confirmation(sheet);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(500);
    }

    /** Opens the checkout sheet and picks the coupon and the whole cash balance. */
    static CouponOptionFragment sheetWithCouponAndCash(ReservationActivity activity) {
        CouponOptionFragment sheet = openSheet(activity);
        // Taps the first coupon listed on the sheet.
        sheet.couponController.mRecycler.getChildAt(0).performClick();
        ((CompoundButton) sheet.v_cash_layout.findViewById(R.id.cash_checker)).performClick();
        // Lets the amounts update before the sheet is read.
        AppRule.idleFor(300);
        return sheet;
    }

    /** What the sheet asks before paying. */
    static CharSequence confirmation(CheckoutOptionFragment sheet) {
        // Tapping checkout only opens the question, so the caller decides whether to answer it.
        sheet.tv_checkout.performClick();
        AppRule.idle();
        return AppRule.dialogMessage(ShadowDialog.getLatestDialog());
    }

    /** Car 1 from the given time for the hour the neighbour holds, through its waiting button. */
    static CharSequence joinWaitingList(long start) {
        ReservationActivity activity = open(car(0), start, HOUR, true);
        View graph = activity.scheduleCell.mScheduleGraphView.mIntervalGraphView;
        // createBitmap throws for a zero width or height, so the graph must already be laid out.
        // It is drawn once off screen before the test waits for the waiting button to show.
        graph.draw(new Canvas(Bitmap.createBitmap(graph.getWidth(), graph.getHeight(), Bitmap.Config.ARGB_8888)));
        AppRule.await(() -> activity.btn_get_waiting.getVisibility() == View.VISIBLE);
        activity.btn_get_waiting.performClick();
        AppRule.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(500);
        return AppRule.dialogMessage(ShadowDialog.getLatestDialog());
    }
}
