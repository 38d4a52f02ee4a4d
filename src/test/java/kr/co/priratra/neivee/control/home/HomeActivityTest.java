/*
 * Tests the home car list against the test service: its order and the three sort choices, leaving
 * out cars taken now, reloading for another date, sign-in and onboarding prompts, first-run tips,
 * the banner row, a retry after the service is unreachable, and the chat button. The helpers read
 * the list through its adapter. openHome waits for four rows, the three cars and the banner of the
 * first spot. row scrolls before reading a row so its view exists. sort opens the toolbar's popup.
 * The onboarding reminder moves from verifying the spot to the licence, which is refused under the
 * minimum age, and then to the card.
 */
package kr.co.priratra.neivee.control.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppPreferences;
import app.home.HomeAdapter;
import app.home.HomeItem;
import app.network.api.ApiClient;
import backend.BackendServer;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.banner.BannerActivity;
import kr.co.priratra.neivee.control.reservation.DateSelectActivity;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.control.start.SignInActivity2;
import kr.co.priratra.neivee.control.start.signup.creditcard.CreditCardRegisterActivity;
import kr.co.priratra.neivee.control.start.signup.groups.GroupRegistrationActivity;
import kr.co.priratra.neivee.control.start.signup.license.LicenseRegisterActivity;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.response.Account;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * The list is looked up each time, so the helper works on any home instance passed in.
     */
    private static HomeAdapter adapter(HomeActivity home) {
        return (HomeAdapter) ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter();
    }

    /** The car names in the list's order, "banner" for the banner row. */
    private static List<String> rows(HomeActivity home) {
        List<String> rows = new ArrayList<>();
        // Reads the adapter's data, not the drawn views, so rows below the screen's edge are
        // counted too.
        for (int i = 0; i < adapter(home).getDataSize(); i++) {
            HomeItem item = adapter(home).getItem(i);
            // An item without a car is the banner row, since these lists hold cars and one banner.
            rows.add(item.car != null ? item.car.name : "banner");
        }
        return rows;
    }

    private static HomeActivity openHome(Intent intent) {
        HomeActivity home = AppRule.launch(HomeActivity.class, intent);
        // Polls because the cars arrive asynchronously; any test reaching here on a spot without
        // four rows would wait until the await gives up.
        AppRule.await(() -> adapter(home).getDataSize() == 4);
        return home;
    }

    private HomeActivity openHome() {
        return openHome(new Intent(rule.app, HomeActivity.class));
    }

    /** Home as the spot list opens it for a visitor. */
    private Intent visitor() {
        // The extras name the spot directly, so a home opened with them works without a signed-in
        // account.
        return new Intent(rule.app, HomeActivity.class).putExtra("current_spot_id", 1L).putExtra("current_spot_name", "Forest Tower");
    }

    private HomeActivity openVisitorsHome() {
        return openHome(visitor());
    }

    /**
     * A RecyclerView only binds rows near the screen, so the row is scrolled to first; otherwise
     * the holder lookup returns null and .itemView throws.
     */
    private static View row(HomeActivity home, int position) {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        AppRule.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The sort button is the menu item's action view; the popup choice is clicked by id and the
     * idle lets the list redraw in the new order.
     */
    private static void sort(HomeActivity home, int choice) {
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_sort).getActionView().performClick();
        home.sortingPopup.getContentView().findViewById(choice).performClick();
        AppRule.idle();
    }

    @Test
    public void browseTheSpotsCarsSortedAndShownAsChosenAndTapOneToReserve() {
        rule.signIn();
        HomeActivity home = openHome();
        assertEquals("Forest Tower", home.getSupportActionBar().getTitle());
        // Default order puts the banner at index 2, between the cars.
        assertEquals(Arrays.asList("Hanul S5", "Hanul E3", "banner", "Hanul X7"), rows(home));
        // The default layout shows each car's image layer; the short layout chosen below hides it.
        assertEquals(View.VISIBLE, row(home, 0).findViewById(R.id.layer_image).getVisibility());

        sort(home, R.id.rb_price);
        // Sorting by price swaps the first two cars while the banner keeps index 2, so sorting
        // moves the cars around the banner, not through it.
        assertEquals(Arrays.asList("Hanul E3", "Hanul S5", "banner", "Hanul X7"), rows(home));
        sort(home, R.id.rb_short);
        View first = row(home, 0);
        assertEquals(View.GONE, first.findViewById(R.id.layer_image).getVisibility());
        assertEquals("Hanul E3", ((TextView) first.findViewById(R.id.model)).getText().toString());

        first.performClick();
        Intent next = AppRule.nextStarted(home);
        assertEquals(ReservationActivity.class.getName(), next.getComponent().getClassName());
        // The car is handed on as JSON in a string extra keyed by Car's class name, so the check
        // looks for its id inside that text.
        assertTrue(next.getStringExtra(Car.class.getName()).contains("\"id\":2"));
    }

    @Test
    public void reserveNowLeavesOutTheCarsTakenNowAndAnotherDayReloadsTheList() {
        rule.signIn();
        // Car 2, the one shown as Hanul E3, is taken from now on, so reserve now must leave it out
        // while the others stay.
        rule.reserve(2, 0, 2);
        HomeActivity home = openHome();
        home.findViewById(R.id.ctv_reserve_now).performClick();
        assertFalse(rows(home).contains("Hanul E3"));
        assertTrue(rows(home).contains("Hanul S5"));

        home.findViewById(R.id.go_calendar).performClick();
        Intent pick = AppRule.nextStarted(home);
        DateSelectActivity dateSelect = AppRule.launch(DateSelectActivity.class, pick);
        // The calendar is searched for an enabled day cell five days ahead; a false return means
        // no such cell was clickable.
        assertTrue(clickText(dateSelect.findViewById(R.id.calendar), String.valueOf(LocalDate.now().plusDays(5).getDayOfMonth())));
        AppRule.idleFor(200);
        // Robolectric doesn't carry results between separately launched activities, so the
        // picker's result intent is handed to home by hand.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(dateSelect).getResultIntent());
        // That day the car is free all day, and reserve now is not offered.
        AppRule.await(() -> rows(home).size() == 4 && adapter(home).getItem(rows(home).indexOf("Hanul E3")).car.reservations.isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.ctv_reserve_now).getVisibility());
    }

    /** Clicks the enabled text view under the view that shows the text. */
    private static boolean clickText(View view, String text) {
        // performClick returns true only when a click listener ran, so a cell without one doesn't
        // count as found.
        if (view instanceof TextView && view.isEnabled() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // Depth-first over the children: if the same day number shows twice, the first enabled
        // match in view order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void signedOutACarTapAsksToSignInFirst() {
        // No sign-in here, so the visitor's intent supplies the spot.
        HomeActivity home = openVisitorsHome();
        row(home, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.alert_ask_signin_before_reservation), AppRule.dialogMessage(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        assertEquals(SignInActivity2.class.getName(), AppRule.nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void aNewMemberIsRemindedToVerifyTheirSpotFirst() {
        // The account is created on the service and saved as signed in without going through
        // rule.signIn, so its spot is still unverified and the reminder shows.
        AppPreferences.saveAccount(rule.app, ApiClient.getInstance().createAccount(ApiClient.credentials("newbie01", "password78"),
                "normal", "newbie@example.com", "Lee New", "01055556666", 1, "Design", "F", "1995-05-05", (short) 0, null).blockingFirst());
        HomeActivity home = openHome();
        View remind = home.findViewById(R.id.remind_frame);
        assertEquals(View.VISIBLE, remind.getVisibility());
        assertEquals(home.getString(R.string.desc_remind_verify_spot), ((TextView) remind.findViewById(R.id.remind_sub)).getText().toString());

        home.findViewById(R.id.action_remind).performClick();
        Intent next = AppRule.nextStarted(home);
        assertEquals(GroupRegistrationActivity.class.getName(), next.getComponent().getClassName());
        // The reminder passes the member's spot, 1 here, to the registration screen.
        assertEquals(1L, next.getLongExtra("spot_id", 0));
    }

    @Test
    public void theFastestStartPutsTheCarStillOutLast() {
        rule.signIn();
        // The signed-in user takes car 1 from now, so the fastest-start order depends on when each
        // car is free.
        rule.reserve(1, 0, 2);
        HomeActivity home = openHome();
        sort(home, R.id.rb_fast);
        // The neighbour's overdue car could be free first, but it is still out.
        assertEquals(Arrays.asList("Hanul E3", "Hanul S5", "banner", "Hanul X7"), rows(home));
    }

    @Test
    public void whenTheServiceCannotBeReachedTheListOffersARetry() throws Exception {
        // With the service stopped, the first row becomes an error row carrying the socket timeout
        // text instead of a car.
        BackendServer.stop();
        HomeActivity home = AppRule.launch(HomeActivity.class, visitor());
        View error = row(home, 0);
        assertEquals(home.getString(R.string.toast_error_sockettimeout), ((TextView) error.findViewById(R.id.tv_title)).getText().toString());

        // The service is started again before the retry tap, and the list refilling to four rows
        // shows the retry reloaded it.
        BackendServer.start(BackendServer.DEFAULT_PORT, rule.app);
        error.findViewById(R.id.btn_action).performClick();
        AppRule.await(() -> adapter(home).getDataSize() == 4);
    }

    @Test
    public void afterTheSpotTheLicenceOpensOnlyFromTheMinimumAgeThenTheCard() {
        // Three new members: born in 1995, the reminder leads to the licence. Born in 2012,
        // nothing starts and a dialog gives the minimum age from the integer resource. Already
        // licensed, it leads to the card.
        assertEquals(LicenseRegisterActivity.class.getName(), nextStep("adult01", "1995-05-05", false).getComponent().getClassName());
        assertNull(nextStep("young01", "2012-05-05", false));
        assertEquals(rule.app.getString(R.string.alert_invalid_age_or_issued_date, rule.app.getResources().getInteger(R.integer.license_min_age)),
                AppRule.dialogMessage(ShadowDialog.getLatestDialog()));
        assertEquals(CreditCardRegisterActivity.class.getName(), nextStep("driver01", "1990-05-05", true).getComponent().getClassName());
    }

    /** What the reminder opens for a new member, born that day, whose spot is verified, with or without a licence. */
    private Intent nextStep(String id, String birthday, boolean licensed) {
        // The phone number ends in the birth year, so each new member gets a different one:
        // 1995-05-05 gives 01055551995.
        Account account = ApiClient.getInstance().createAccount(ApiClient.credentials(id, "password78"), "normal",
                id + "@example.com", id, "0105555" + birthday.substring(0, 4), 1, "Design", "F", birthday, (short) 0, null).blockingFirst();
        AppPreferences.saveAccount(rule.app, account);
        // A one-byte image stands in for the spot proof, enough for the service to mark spot 1 as
        // verified for this member.
        ApiClient.getInstance().uploadSpotVerification(account.user.id, 1, RequestBody.create(MediaType.parse("image/jpeg"), new byte[] {1}))
                .blockingFirst();
        if (licensed) {
            // Giving the member a licence makes the reminder skip to the card step.
            ApiClient.getInstance().renewLicense(account.user.id, "2", "12-34-567890-12", "2015-01-01", "2035-01-01").blockingFirst();
        }
        HomeActivity home = openHome();
        TextView step = home.findViewById(R.id.remind_sub);
        int expected = licensed ? R.string.desc_remind_creditcard : R.string.desc_remind_both;
        // The reminder text changes once the member's state is loaded, so it is polled before
        // tapping.
        AppRule.await(() -> home.getString(expected).equals(step.getText().toString()));
        home.findViewById(R.id.action_remind).performClick();
        return AppRule.nextStarted(home);
    }

    @Test
    public void theFirstRunTipsShowUntilTheyAreDone() {
        rule.signIn("neighbor01", "password34");
        HomeActivity home = AppRule.launch(HomeActivity.class);
        // The tip page is the content layout's last child, drawn above everything else.
        View tip = home.cdl_content.getChildAt(home.cdl_content.getChildCount() - 1);
        assertTrue(tip instanceof HomeFirstTipPage);
        tip.findViewById(R.id.action).performClick();
        AppRule.idleFor(500);
        // No parent means the tip was removed from the screen after its action was tapped.
        assertNull(tip.getParent());

        // Next time, the tip for the rental bar shows, until the bar is opened.
        HomeActivity again = AppRule.launch(HomeActivity.class);
        AppRule.await(() -> again.hasTipPage(HomeSecondTipPage.class));
        assertFalse(again.hasTipPage(HomeFirstTipPage.class));
        AppRule.await(() -> again.mBottomKeyController.getVisibility() == View.VISIBLE);
        again.mBottomKeyController.findViewById(R.id.btn_manage_reservation).performClick();
        AppRule.idleFor(1000);
        assertFalse(again.hasTipPage(HomeSecondTipPage.class));
        // Opening the bar through its manage button records the second guide as cleared, so this
        // tip stays away on later launches.
        assertTrue(again.isGuideCleared(2));
    }

    @Test
    public void aBannerTapOpensItsPage() {
        HomeActivity home = openVisitorsHome();
        // Row 2 is the banner row, whose more button opens the banner page.
        row(home, 2).findViewById(R.id.btn_more).performClick();
        Intent next = AppRule.nextStarted(home);
        assertEquals(BannerActivity.class.getName(), next.getComponent().getClassName());

        BannerActivity page = AppRule.launch(BannerActivity.class, next);
        AppRule.idleFor(200);
        assertEquals("Invite a colleague", page.getSupportActionBar().getTitle());
        assertEquals("http://localhost:8089/banner/21", shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void theHelpButtonOpensTheChat() {
        rule.signIn();
        HomeActivity home = openHome();
        View button = home.findViewById(R.id.btn_channelio);
        button.performClick();
        assertEquals(LoungeActivity.class.getName(), AppRule.nextStarted(home).getComponent().getClassName());

        // The button's word stays right above it when the button moves up for the key bar.
        home.updateChannelButtonMargin(true);
        AppRule.layOut(home);
        // The label's bottom edge must meet the button's top edge exactly, with no gap.
        assertEquals(AppRule.bounds(button).top, AppRule.bounds(home.findViewById(R.id.text_channelio)).bottom);
    }
}
