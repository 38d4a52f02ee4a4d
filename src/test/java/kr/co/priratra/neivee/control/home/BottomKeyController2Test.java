/*
 * Drives the home screen's bottom key bar against the test service in two situations. With a car
 * out, the bar's key controller sends open, lock and warn commands, and the main button and the
 * manage button lead to the return and to the mobile control screen. With a reservation ahead, the
 * main button offers a time change, then the departure check once Bookings.timePassed moves the
 * service past the start, and the button ends selected once the end has also passed. The bar fills
 * in asynchronously, so each state is waited for with AppRule.await rather than read at once.
 */
package kr.co.priratra.neivee.control.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.Bookings;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.check.CheckingCompleteActivity;
import kr.co.priratra.neivee.control.check.DepartureCheckActivity;
import kr.co.priratra.neivee.control.check.ReturnStartingActivity;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;
import kr.co.priratra.neivee.control.main.SimpleMobileController2;
import kr.co.priratra.neivee.control.reservation.ReservedTimeChangerActivity;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class BottomKeyController2Test {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void whileDrivingTheBarSendsKeyCommandsShowsTheDoorStateAndLeadsToTheReturn() {
        // This account is the one whose car is out, which is why the main button reads as the
        // return action.
        rule.signIn("neighbor01", "password34");
        HomeActivity home = AppRule.launch(HomeActivity.class);
        BottomKeyController2 bar = home.mBottomKeyController;
        // The bar shows before its label is set, so both are awaited together.
        AppRule.await(() -> bar.getVisibility() == View.VISIBLE && bar.btn_main.getText().length() > 0);
        SimpleMobileController2 key = bar.mController;
        assertEquals(home.getString(R.string.action_return), bar.btn_main.getText());

        // The action views are used by index: 1 opens, 2 locks and 0 warns, as the result texts
        // and the door state checked after each show.
        key.mActionViews.get(1).performClick();
        AppRule.await(() -> !key.keyBusy);
        assertEquals(home.getString(R.string.key_success_open), key.tv_key_result.getText());
        assertTrue(!key.carStatus.isDoorLocked());
        // Pending UI work is flushed before the next command so each result text belongs to its
        // own command.
        AppRule.idle();
        key.mActionViews.get(2).performClick();
        AppRule.await(() -> !key.keyBusy);
        assertEquals(home.getString(R.string.key_success_lock), key.tv_key_result.getText());
        assertTrue(key.carStatus.isDoorLocked());
        AppRule.idle();
        key.mActionViews.get(0).performClick();
        // The warn flag is set as soon as the click is handled and cleared later, after which the
        // warn button must be usable again.
        assertTrue(key.warnInProgress);
        AppRule.await(() -> !key.warnInProgress);
        assertTrue(key.mActionViews.get(0).isEnabled());

        bar.btn_main.performClick();
        // Returning asks for confirmation first; AppRule.confirm answers that dialog before the
        // next screen is read.
        assertEquals(home.getString(R.string.alert_ask_return_car), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        AppRule.confirm();
        assertEquals(ReturnStartingActivity.class.getName(), AppRule.nextStartedName(home));
        // The manage button works while the car is out as well, leading to the mobile control
        // screen.
        bar.findViewById(R.id.btn_manage_reservation).performClick();
        assertEquals(MobileControlActivity2.class.getName(), AppRule.nextStartedName(home));
    }

    @Test
    public void theBarOffersAnExtensionThenTheDepartureCheckOnceTheStartComesAndIsOverduePastTheEnd() {
        rule.signIn();
        // The 20 and 2 line up with the time advanced below: 20 minutes reaches the reservation's
        // start, and 2 more hours take it past its end.
        Reservation reservation = rule.reserve(2, 20, 2);
        HomeActivity home = AppRule.launch(HomeActivity.class);
        BottomKeyController2 bar = home.mBottomKeyController;
        AppRule.await(() -> home.getString(R.string.action_change_time).equals(bar.btn_main.getText().toString()));
        // Once slid in, the bar takes only its own height at the foot of the screen, the cars showing above it.
        AppRule.await(() -> bar.getVisibility() == View.VISIBLE && !bar.animating);
        // The slide must be over and a layout pass done, or the bounds read below are not the
        // bar's final ones.
        AppRule.layOut(home);
        assertTrue(AppRule.shownWhole(bar.btn_main) && AppRule.shownWhole(bar.findViewById(R.id.key_panels)));
        // The bar's top must lie in the lower half of the 1920-pixel height the check uses, so the
        // cars above it stay in view.
        assertTrue(AppRule.bounds(bar).top > 1920 / 2);
        bar.btn_main.performClick();
        AppRule.idle();
        assertEquals(ReservedTimeChangerActivity.class.getName(), AppRule.nextStartedName(home));

        // The start comes: the service asks for the pre-departure agreement.
        Bookings.timePassed(rule.backend(), reservation.id, 20 * 60_000L);
        // The label only changes once the bar notices the service's new state, so it is polled.
        AppRule.await(() -> home.getString(R.string.action_start_check).equals(bar.btn_main.getText().toString()));
        bar.btn_main.performClick();
        AppRule.idle();
        // The check screen is launched from the intent home actually started, so it gets whatever
        // extras home gave it.
        DepartureCheckActivity check = AppRule.launch(DepartureCheckActivity.class, AppRule.nextStarted(home));
        // The agreement takes two pages: each tap of next is followed by an idle, and the second
        // tap raises a dialog that must be confirmed.
        check.findViewById(R.id.menu_bottom_next).performClick();
        AppRule.idle();
        check.findViewById(R.id.menu_bottom_next).performClick();
        AppRule.idle();
        AppRule.confirm();
        assertEquals(CheckingCompleteActivity.class.getName(), AppRule.nextStartedName(check));

        // The end passes with the car still out.
        Bookings.timePassed(rule.backend(), reservation.id, 2 * 3_600_000L);
        // Past the end with the car still out, the main button is marked selected; the wait is for
        // the service's new state to reach the bar.
        AppRule.await(() -> bar.btn_main.isSelected());
    }
}
