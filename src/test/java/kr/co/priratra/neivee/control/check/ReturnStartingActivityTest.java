/*
 * Runs the return flow against a backend the rule controls. ReturnStartingActivity checks the trip
 * and hands on to ReturnCheckActivity2, a paged wizard whose bottom button moves one page at a
 * time and finally submits the return. depart books, keys, picks up and unlocks a car and stores
 * the trip; openWizard follows the start screen into the wizard; next advances one page. The cases
 * cover an electric car's full return, an overdue return from home that passes through the hold
 * screen, refusals before pickup, with the door open and after fifteen minutes, and an unplugged
 * electric car.
 */
package kr.co.priratra.neivee.control.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.check.DefectsFragment2;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.BottomKeyController2;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;
import kr.co.priratra.neivee.models.Lock;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ReturnStartingActivityTest {
    @Rule public AppRule rule = new AppRule();
    /**
     * One API client is shared by the helpers and tests to set up and read back server state.
     */
    private final ApiService api = ApiClient.getInstance();

    /** Books the car from now for tester01, takes it with its key, opens it and stores the trip. */
    private Reservation depart(long carId) {
        rule.signIn();
        Reservation booked = rule.reserve(carId, 0, 2);
        api.getReservationKey(booked.id).blockingAwait();
        api.pickupReservation(booked.id).blockingAwait();
        // The trip id is "trip-" plus the reservation id; Lock(false) leaves the door open, the
        // state the open-door case later changes to Lock(true).
        api.updateTripDoor("trip-" + booked.id, new Lock(false)).blockingAwait();
        AppPreferences.saveReservation(api.getCurrentReservation().blockingFirst());
        return booked;
    }

    /** The return start as home opens it, and the wizard it hands on to. */
    private static ReturnCheckActivity2 openWizard() {
        ReturnStartingActivity starting = AppRule.launch(ReturnStartingActivity.class);
        // The start screen finishes itself once its check passes; only then is the wizard intent
        // it started read.
        AppRule.await(starting::isFinishing);
        ReturnCheckActivity2 wizard = AppRule.launch(ReturnCheckActivity2.class, AppRule.nextStarted(starting));
        AppRule.idleFor(300);
        return wizard;
    }

    private static void next(ReturnCheckActivity2 wizard) {
        // The page is read before the click so that next returns only once the pager has moved
        // exactly one page on.
        int page = wizard.viewPager.getCurrentItem();
        wizard.tv_bottom.performClick();
        AppRule.idle();
        AppRule.await(() -> wizard.viewPager.getCurrentItem() == page + 1);
    }

    private static CharSequence total(ReturnCheckActivity2 wizard) {
        // The current page must be a FuelBasedCheckingFragment, or the cast throws
        // ClassCastException.
        return ((FuelBasedCheckingFragment) wizard.getFragment(wizard.currentPosition)).tv_total_charge.getText();
    }

    @Test
    public void theReturnWizardChecksAnElectricCarAndReturnsIt() {
        rule.backend().driveCar(2, 0, 20);
        Reservation booked = depart(2);
        rule.backend().driveCar(2, 30, 60);

        ReturnCheckActivity2 wizard = openWizard();
        assertTrue(((ParkinglotCheckFragment) wizard.getFragment(0)).tv_location.getText().toString().contains("B2, charger 2"));
        next(wizard);
        assertTrue(wizard.getFragment(1) instanceof DefectsFragment2);
        // The lock action must set locked before the wizard leaves the defects page.
        wizard.v_action_lock.performClick();
        AppRule.idle();
        assertTrue(wizard.locked);
        next(wizard);
        assertTrue(wizard.getFragment(2) instanceof EvChargeFragment);
        // The charger is plugged before leaving the EV page; the last test shows an unplugged car
        // is held on it.
        rule.backend().plugCharger(2, true);
        next(wizard);
        // An electric car gives six pages: parking lot 0, defects 1, EV 2, two fuel-based charge
        // pages 3 and 4 with totals of 3,600 and then 6,600 won, and status 5.
        assertEquals("3,600 won", total(wizard).toString());
        next(wizard);
        assertEquals("6,600 won", total(wizard).toString());
        next(wizard);
        assertEquals(View.VISIBLE, ((EssentialStatusCheckFragment) wizard.getFragment(5)).tv_final.getVisibility());

        wizard.tv_bottom.performClick();
        AppRule.idle();
        Intent done = AppRule.nextStarted(wizard);
        assertEquals(ReturnCompleteActivity.class.getName(), done.getComponent().getClassName());
        // The server reports the reservation as "past" right after submission, before the complete
        // screen is even launched.
        assertEquals("past", api.getReservation(booked.id).blockingFirst().status_str);
        ReturnCompleteActivity complete = AppRule.launch(ReturnCompleteActivity.class, done);
        complete.findViewById(R.id.action_button).performClick();
        assertTrue(complete.isFinishing());
    }

    @Test
    public void anOverdueReturnFromTheKeyOverHomeWaitsOnHoldUntilTheCarCountsAsReturned() {
        rule.signIn("neighbor01", "password34");
        HomeActivity home = AppRule.launch(HomeActivity.class);
        BottomKeyController2 bar = home.mBottomKeyController;
        AppRule.await(() -> bar.btn_main.isSelected());
        AppRule.tap(bar.findViewById(R.id.btn_manage_reservation));
        MobileControlActivity2 key = AppRule.launch(MobileControlActivity2.class, AppRule.nextStarted(home));
        AppRule.tap(key.btn_return);
        AppRule.confirm();
        assertEquals(ReturnStartingActivity.class.getName(), AppRule.nextStartedName(key));

        ReturnCheckActivity2 wizard = openWizard();
        // This car has no EV page, so the wizard has 4 pages, two fewer than the electric car's
        // six.
        assertEquals(4, wizard.adapter.getCount());
        next(wizard);
        next(wizard);
        // On page 2 the extra charges page shows its delay section for this overdue return.
        assertEquals(View.VISIBLE, ((AdditionalChargesFragment) wizard.getFragment(2)).v_delaying_layout.getVisibility());
        next(wizard);
        // Submitting from page 3, the last one, leads to the hold screen rather than straight to
        // the complete screen.
        wizard.tv_bottom.performClick();
        AppRule.idle();

        Intent holding = AppRule.nextStarted(wizard);
        assertEquals(ReturnHoldingActivity.class.getName(), holding.getComponent().getClassName());
        ReturnHoldingActivity hold = AppRule.launch(ReturnHoldingActivity.class, holding);
        // Here the hold screen starts ReturnCompleteActivity and finishes as soon as it is
        // launched.
        assertEquals(ReturnCompleteActivity.class.getName(), AppRule.nextStartedName(hold));
        assertTrue(hold.isFinishing());
        // The bar has moved on to the member's next booking, tomorrow's.
        AppRule.await(() -> home.getString(R.string.action_change_time).equals(bar.btn_main.getText().toString()));
    }

    @Test
    public void aReturnIsRefusedBeforePickupWithTheCarOpenAndAfterFifteenMinutes() {
        rule.signIn();
        Reservation booked = rule.reserve(1, 0, 2);
        AppPreferences.saveReservation(api.getCurrentReservation().blockingFirst());
        // Before pickup, the start screen refuses the return with a toast and finishes.
        ReturnStartingActivity early = AppRule.launch(ReturnStartingActivity.class);
        assertEquals(rule.app.getString(R.string.toast_error_checking_before_return), AppRule.toast());
        assertTrue(early.isFinishing());

        api.getReservationKey(booked.id).blockingAwait();
        api.pickupReservation(booked.id).blockingAwait();
        api.updateTripDoor("trip-" + booked.id, new Lock(false)).blockingAwait();
        AppPreferences.saveReservation(api.getCurrentReservation().blockingFirst());
        ReturnCheckActivity2 wizard = openWizard();
        next(wizard);
        next(wizard);
        next(wizard);
        // After three nexts, page 3 is the status page of the 4-page wizard; with the door still
        // open its lock line shows the lock check and tv_final stays hidden.
        EssentialStatusCheckFragment status = (EssentialStatusCheckFragment) wizard.getFragment(3);
        assertEquals(rule.app.getString(R.string.check_basic_door_lock), status.tv_desc_lock.getText().toString());
        assertEquals(View.GONE, status.tv_final.getVisibility());
        wizard.tv_bottom.performClick();
        AppRule.idle();
        // Submitting with the door open is refused with a toast.
        assertEquals(rule.app.getString(R.string.toast_error_request_return), AppRule.toast());

        api.updateTripDoor("trip-" + booked.id, new Lock(true)).blockingAwait();
        // Moving startingTime back by 15 * 60 * 1000 = 900,000 ms ages the wizard fifteen minutes,
        // so even with the door now locked the submit is refused and the booking stays "driving".
        wizard.startingTime -= 15 * 60 * 1000L;
        wizard.tv_bottom.performClick();
        AppRule.idle();
        assertEquals(rule.app.getString(R.string.alert_error_returning_time_expired), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        assertEquals("driving", api.getReservation(booked.id).blockingFirst().status_str);
        ShadowDialog.getLatestDialog().dismiss();
        AppRule.idle();
        // Dismissing the expired dialog finishes the wizard.
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void anUnpluggedElectricCarIsHeldAtTheChargingStep() {
        depart(2);
        ReturnCheckActivity2 wizard = openWizard();
        next(wizard);
        next(wizard);
        // Two nexts reach page 2, the EV page; submitting with no charger plugged shows the failed
        // EV check and leaves the pager on page 2.
        wizard.tv_bottom.performClick();
        AppRule.idle();
        assertEquals(rule.app.getString(R.string.alert_failed_check_ev_state), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        assertEquals(2, wizard.viewPager.getCurrentItem());
    }
}
