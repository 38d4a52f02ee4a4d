/*
 * Drives the mobile key screen through Robolectric the way a signed-in renter reaches it from
 * Home, then checks what it shows and where each control leads. openKey builds the activity from
 * the intent Home started and keeps its controller in the field so closeKey can tear it down after
 * the test. tap clicks a view and reports the class of the activity started next, or null. The
 * four tests cover an overdue rental, a standby reservation cancelled with a penalty, an electric
 * car, and the RF card offer that follows the departure check.
 */
package kr.co.priratra.neivee.control.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.event.bus.EventBus;
import app.event.bus.StateEvent;
import app.network.api.ApiClient;
import app.ui2.DateUtils;
import app.ui2.TextHelper;
import backend.Bookings;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.car.CarDetailsActivity2;
import kr.co.priratra.neivee.control.car.CarLocationActivity;
import kr.co.priratra.neivee.control.car.CarManualActivity;
import kr.co.priratra.neivee.control.check.ReportDefectActivity;
import kr.co.priratra.neivee.control.check.ReturnStartingActivity;
import kr.co.priratra.neivee.control.guidebook.LightGuideBookActivity;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.message.MessageActivity;
import kr.co.priratra.neivee.control.rfcard.OfferRfCardActivity;
import kr.co.priratra.neivee.models.Reservation;
import kr.co.priratra.neivee.models.User;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class MobileControlActivity2Test {
    /**
     * Per-test rule whose signIn and reserve calls set the account and reservation that Home and
     * the key screen then load.
     */
    @Rule public AppRule rule = new AppRule();
    /**
     * Set by openKey and read by closeKey; it stays null until openKey runs, which is why closeKey
     * checks it.
     */
    private ActivityController<MobileControlActivity2> key;

    /** The key's listeners on the reservation go with it, before the next test books under the same id. */
    @After
    public void closeKey() {
        // The controller is stepped through pause, stop and destroy in lifecycle order, so the
        // activity passes through each callback instead of just being dropped.
        if (key != null) key.pause().stop().destroy();
    }

    /** The mobile key as the current-rental bar on Home opens it. */
    private ActivityController<MobileControlActivity2> openKey() {
        HomeActivity home = AppRule.launch(HomeActivity.class);
        // Waits for the current-rental bar to be visible before clicking it, so the click reaches
        // the bar that holds the manage button.
        AppRule.await(() -> home.mBottomKeyController.getVisibility() == View.VISIBLE);
        home.mBottomKeyController.findViewById(R.id.btn_manage_reservation).performClick();
        // Building the key from the intent Home started gives it the same extras as in the app;
        // setup runs it through create, start and resume.
        key = Robolectric.buildActivity(MobileControlActivity2.class, AppRule.nextStarted(home)).setup();
        // Lets 2.5 seconds of posted work run so the rental and the key panels are loaded before a
        // test reads them.
        AppRule.idleFor(2500);
        return key;
    }

    /**
     * Returns the class name of the activity the click started, or null when it started none, as
     * with the time change button, which only shows a dialog.
     */
    private static String tap(MobileControlActivity2 key, View view) {
        view.performClick();
        AppRule.idle();
        Intent next = AppRule.nextStarted(key);
        return next == null ? null : next.getComponent().getClassName();
    }

    private static CharSequence text(MobileControlActivity2 key, int id) {
        return ((TextView) key.findViewById(id)).getText();
    }

    @Test
    public void theKeyShowsTheRentalOpensTheCarAndLeadsToItsScreens() {
        rule.signIn("neighbor01", "password34");
        MobileControlActivity2 key = openKey().get();
        // The header shows the model and plate of the signed-in account's current rental.
        assertEquals("Hanul X7", text(key, R.id.tv_model).toString());
        assertEquals("56J 1234", text(key, R.id.tv_number).toString());
        // The status, times, fuel and buttons show above the key panels, all on one screen.
        AppRule.layOut(key);
        assertTrue(AppRule.shownWhole(key.findViewById(R.id.tv_status)) && AppRule.shownWhole(key.mTimesView)
                && AppRule.shownWhole(key.btn_return) && AppRule.shownWhole(key.findViewById(R.id.key_panels)));
        // Past its end, the rental is overdue.
        assertTrue(key.btn_return.isSelected());
        // The first row of the times list holds the rental start, formatted with its weekday
        // exactly as the saved reservation's start_at.
        assertEquals(DateUtils.formatDateWithWeekday(AppPreferences.getReservation().start_at),
                ((TextView) key.mTimesView.getChildAt(0).findViewById(R.id.content)).getText().toString());

        // Action view 1 sends the open command; keyBusy stays true while it runs, so the result
        // text is read only after it clears.
        key.mController.mActionViews.get(1).performClick();
        AppRule.await(() -> !key.mController.keyBusy);
        assertEquals(key.getString(R.string.key_success_open), key.mController.tv_key_result.getText());
        // Drains whatever the key result posted before the next taps.
        AppRule.idle();

        // An overdue rental can't be extended.
        tap(key, key.findViewById(R.id.time_change));
        assertEquals(key.getString(R.string.alert_impossible_extension_by_delayed), AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        assertEquals(CarLocationActivity.class.getName(), tap(key, key.findViewById(R.id.location)));
        assertEquals(LightGuideBookActivity.class.getName(), tap(key, key.findViewById(R.id.guidebook)));
        assertEquals(CarDetailsActivity2.class.getName(), tap(key, key.btn_more));
        assertEquals(ReportDefectActivity.class.getName(), tap(key, key.btn_report_defect));
        // The message entry is an action view in the toolbar menu, so its view is clicked rather
        // than the menu item.
        assertEquals(MessageActivity.class.getName(), tap(key,
                ((Toolbar) key.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_message).getActionView()));
        // Returning first asks for confirmation; pressing its positive button starts the return
        // check screen.
        tap(key, key.btn_return);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        assertEquals(ReturnStartingActivity.class.getName(), AppRule.nextStarted(key).getComponent().getClassName());
    }

    @Test
    public void inStandbyTheReservationCanBeCancelledAtThePenaltyShown() {
        rule.signIn();
        Reservation booked = rule.reserve(1, 90, 2);
        // Backdates the booking by 3,600,000 ms, one hour, which places it in the penalty band the
        // next comment describes.
        Bookings.bookedAgo(rule.backend(), booked.id, 3_600_000L);
        MobileControlActivity2 key = openKey().get();
        // In standby the pre-driving button acts as cancel.
        assertEquals(key.getString(R.string.action_cancel_mobile2), key.btn_predriving.getText().toString());

        tap(key, key.btn_predriving);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // Booked an hour ago, and starting within three hours: a tenth of the price.
        int penalty = (booked.payment.rental + booked.payment.insurance) / 10;
        assertEquals(key.getString(R.string.alert_ask_cancel_reserve_penalty, TextHelper.formatNumber(penalty)), AppRule.dialogMessage(ask));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(key.getString(R.string.alert_completed_cancel_reserve), AppRule.dialogMessage(done));
        // Closing the completion dialog with its neutral button finishes the key screen.
        done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppRule.idle();

        assertTrue(key.isFinishing());
        // The service now reports the reservation as incomplete, so the cancel reached the backend
        // and not just the screen.
        assertTrue(ApiClient.getInstance().getCurrentReservation().blockingFirst().isIncomplete());
    }

    @Test
    public void anElectricCarsKeyLeadsToChargingInfo() {
        rule.signIn();
        rule.reserve(2, 70, 2);
        MobileControlActivity2 key = openKey().get();
        // The fuel row is the last child of the times list; for an electric car its header uses
        // the EV fuel label.
        View fuel = key.mTimesView.getChildAt(key.mTimesView.getChildCount() - 1);
        assertEquals(key.getString(R.string.lb_fuel_init_ev), ((TextView) fuel.findViewById(R.id.header)).getText().toString());
        key.btn_show_ev_info.performClick();
        Intent next = AppRule.nextStarted(key);
        assertEquals(EvChargeInfoActivity.class.getName(), next.getComponent().getClassName());

        // The charging info screen is launched from the very intent the key started, so it gets
        // the key's extras.
        EvChargeInfoActivity info = AppRule.launch(EvChargeInfoActivity.class, next);
        info.findViewById(R.id.btn_location).performClick();
        AppRule.idle();
        Intent station = AppRule.nextStarted(info);
        // The location button opens the charging station page with a VIEW intent on the configured
        // URL.
        assertEquals(Intent.ACTION_VIEW, station.getAction());
        assertEquals(info.getString(R.string.url_ev_charge_station), station.getDataString());
        info.findViewById(R.id.btn_see).performClick();
        Intent manual = AppRule.nextStarted(info);
        assertEquals(CarManualActivity.class.getName(), manual.getComponent().getClassName());
        // The manual opens at its EV section: the saved reservation's model manual URL, then '#',
        // then the EV path fragment.
        assertEquals(AppPreferences.getReservation().assignment.model.manual_url + "#" + info.getString(R.string.path_fragment_ev),
                manual.getStringExtra("url"));
    }

    @Test
    public void afterTheDepartureCheckAMemberWithoutAnRfCardIsOfferedOne() {
        rule.signIn("neighbor01", "password34");
        openKey();
        // The service counts two rentals for the member, who has no RF card yet.
        User user = AppPreferences.getUser();
        user.total_rental = 2;
        AppPreferences.saveUser(user);
        // As the departure check announces when it completes, while the key is behind it.
        key.pause();
        // Placing the event on the bus subject directly raises it without opening a check screen.
        EventBus.instance.subject.onNext(new StateEvent(true, false));
        key.resume();
        // Gives the resumed key 1.5 seconds to act on the event before the started activity is
        // read.
        AppRule.idleFor(1500);
        assertEquals(OfferRfCardActivity.class.getName(), AppRule.nextStarted(key.get()).getComponent().getClassName());
    }
}
