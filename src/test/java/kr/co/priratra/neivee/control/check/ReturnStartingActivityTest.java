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
import org.robolectric.shadows.ShadowToast;

import app.async.AppPreferences;
import app.check.DefectsFragment2;
import app.network.api.ApiClient;
import app.network.api.ApiService;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Lock;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ReturnStartingActivityTest {
    @Rule public AppRule rule = new AppRule();
    private final ApiService api = ApiClient.getInstance();

    /** Books the car from now for tester01, takes it with its key, opens it and stores the trip. */
    private Reservation depart(long carId) {
        rule.signIn();
        Reservation booked = rule.reserve(carId, 0, 2);
        api.getReservationKey(booked.id).blockingAwait();
        api.pickupReservation(booked.id).blockingAwait();
        api.updateTripDoor("trip-" + booked.id, new Lock(false)).blockingAwait();
        AppPreferences.saveReservation(api.getCurrentReservation().blockingFirst());
        return booked;
    }

    /** The return start as home opens it, and the wizard it hands on to. */
    private static ReturnCheckActivity2 openWizard() {
        ReturnStartingActivity starting = AppRule.launch(ReturnStartingActivity.class);
        AppRule.await(starting::isFinishing);
        ReturnCheckActivity2 wizard = AppRule.launch(ReturnCheckActivity2.class, AppRule.nextStarted(starting));
        AppRule.idleFor(300);
        return wizard;
    }

    private static void next(ReturnCheckActivity2 wizard) {
        int page = wizard.viewPager.getCurrentItem();
        wizard.tv_bottom.performClick();
        AppRule.idle();
        AppRule.await(() -> wizard.viewPager.getCurrentItem() == page + 1);
    }

    private static CharSequence total(ReturnCheckActivity2 wizard) {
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
        wizard.v_action_lock.performClick();
        AppRule.idle();
        assertTrue(wizard.locked);
        next(wizard);
        assertTrue(wizard.getFragment(2) instanceof EvChargeFragment);
        rule.backend().plugCharger(2, true);
        next(wizard);
        assertEquals("3,600 won", total(wizard).toString());
        next(wizard);
        assertEquals("6,600 won", total(wizard).toString());
        next(wizard);
        assertEquals(View.VISIBLE, ((EssentialStatusCheckFragment) wizard.getFragment(5)).tv_final.getVisibility());

        wizard.tv_bottom.performClick();
        AppRule.idle();
        Intent done = AppRule.nextStarted(wizard);
        assertEquals(ReturnCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("past", api.getReservation(booked.id).blockingFirst().status_str);
        ReturnCompleteActivity complete = AppRule.launch(ReturnCompleteActivity.class, done);
        complete.findViewById(R.id.action_button).performClick();
        assertTrue(complete.isFinishing());
    }
}
