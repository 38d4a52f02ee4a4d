/*
 * Tests the navigation drawer shared by home and the notice list, along with what goes with it.
 * Every entry opens its screen, and back or the parking lot entry leads home. Signed out, member
 * entries ask for sign-in. Switching the spot reloads the list. The alarm bell counts unread
 * alarms written to Firebase. The service and spot notices show once per version. An expired
 * password is asked to be changed once. select opens the drawer without animation, taps an entry,
 * closes it and returns the intent that was started.
 */
package kr.co.priratra.neivee.control.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.home.HomeAdapter;
import app.network.api.ApiClient;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.charge.ChargesActivity;
import kr.co.priratra.neivee.control.coupon.CouponsActivity;
import kr.co.priratra.neivee.control.guidebook.GuideBookActivity;
import kr.co.priratra.neivee.control.group.GroupSelectionActivity;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.notice.PopupNoticeActivity;
import kr.co.priratra.neivee.control.notice.PopupSpotNoticeActivity;
import kr.co.priratra.neivee.control.notice.common.NoticeListActivity;
import kr.co.priratra.neivee.control.notice.personal.NotificationsActivity;
import kr.co.priratra.neivee.control.profile.EditPasswordActivity;
import kr.co.priratra.neivee.control.profile.ProfileSettingsActivity;
import kr.co.priratra.neivee.control.question.FaqsActivity;
import kr.co.priratra.neivee.control.reservation.history.ReservationListActivity;
import kr.co.priratra.neivee.control.share.ShareActivity;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.control.start.SignInActivity2;
import kr.co.priratra.neivee.control.start.signup.SignupProgressActivity;
import kr.co.priratra.neivee.models.AppInfo;
import kr.co.priratra.neivee.models.Spot;
import kr.co.priratra.neivee.models.response.Account;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuActivityTest {
    @Rule public AppRule rule = new AppRule();

    /** Taps the entry in the open drawer; the drawer's slide shut, which Robolectric doesn't draw, is finished at once. */
    private static Intent select(DrawerMenuActivity screen, int entry) {
        // Passing false opens the drawer at once, so the entry's view is there to tap without
        // waiting for a slide.
        screen.mDrawer.openDrawer(GravityCompat.START, false);
        screen.findViewById(entry).performClick();
        screen.mDrawer.closeDrawer(GravityCompat.START, false);
        AppRule.idle();
        // Null when the tap started no activity, as with the signed-out coupon entry.
        return AppRule.nextStarted(screen);
    }

    @Test
    public void eachMenuEntryOpensItsScreen() {
        rule.signIn();
        // Entries and screens are paired by index, so the two arrays must stay the same length and
        // in the same order.
        int[] entries = {R.id.nav_history, R.id.nav_coupon, R.id.nav_charge, R.id.nav_share, R.id.nav_notice,
                R.id.nav_setting, R.id.nav_guidebook, R.id.nav_faq, R.id.nav_info};
        Class<?>[] screens = {ReservationListActivity.class, CouponsActivity.class, ChargesActivity.class, ShareActivity.class,
                NoticeListActivity.class, ProfileSettingsActivity.class, GuideBookActivity.class, FaqsActivity.class, AppInfoActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // A new home for each entry keeps one entry's started intent from being read as the
            // next one's; the coupon badge is checked only on the first pass.
            HomeActivity home = AppRule.launch(HomeActivity.class);
            if (i == 0) {
                // The coupon entry counts the coupons there are to take.
                int coupons = ApiClient.getInstance().getDownloadableCoupons().blockingFirst().size();
                assertEquals(String.valueOf(coupons), ((TextView) home.findViewById(R.id.nav_coupon_badge)).getText().toString());
            }
            // Each entry must lead to the screen at the same index.
            assertEquals(screens[i].getName(), AppRule.className(select(home, entries[i])));
        }
        NoticeListActivity notices = AppRule.launch(NoticeListActivity.class);
        // From another screen of the menu, the parking lot entry leads back to home.
        assertEquals(HomeActivity.class.getName(), AppRule.className(select(notices, R.id.nav_parkinglot)));
        // Back from any other screen of the menu goes Home too.
        notices = AppRule.launch(NoticeListActivity.class);
        notices.onBackPressed();
        assertEquals(HomeActivity.class.getName(), AppRule.nextStartedName(notices));
    }

    @Test
    public void signedOutTheMembersEntriesAskToSignInFirst() {
        // No sign-in: the intent only names the spot.
        HomeActivity home = AppRule.launch(HomeActivity.class, new Intent().putExtra("current_spot_id", 1L));
        // The coupon entry starts nothing for a visitor; it shows a snackbar instead, whose action
        // leads to sign-in.
        assertNull(select(home, R.id.nav_coupon));
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        AppRule.idle();
        assertEquals(SignInActivity2.class.getName(), AppRule.nextStartedName(home));
        // Notices stay open to visitors.
        assertEquals(NoticeListActivity.class.getName(), AppRule.className(select(home, R.id.nav_notice)));
        // The header offers signing in and up.
        home = AppRule.launch(HomeActivity.class, new Intent().putExtra("current_spot_id", 1L));
        assertEquals(SignInActivity2.class.getName(), AppRule.className(select(home, R.id.signin)));
        assertEquals(SignupProgressActivity.class.getName(), AppRule.className(select(home, R.id.signup)));
    }

    @Test
    public void switchingTheSpotReloadsHome() {
        rule.signIn();
        HomeActivity home = AppRule.launch(HomeActivity.class);
        HomeAdapter list = (HomeAdapter) ((RecyclerView) home.findViewById(R.id.recyclerview)).getAdapter();
        // The first spot shows four rows; after switching to the second spot in the header's list,
        // one row remains, the car with id 4.
        AppRule.await(() -> list.getDataSize() == 4);
        home.mDrawer.openDrawer(GravityCompat.START, false);
        home.findViewById(R.id.tv_current_spot).performClick();
        // The spot list opens from the header, and its second row's text is tapped to switch.
        AppRule.idle();
        ((SpotListAdapter.SpotViewHolder) home.navigationHeader.spotList.findViewHolderForAdapterPosition(1)).tv.performClick();
        AppRule.await(() -> list.getDataSize() == 1);

        assertEquals("Pangyo Campus", home.getSupportActionBar().getTitle());
        assertEquals(4L, list.getItem(0).car.id);
        assertEquals("Pangyo Campus", home.navigationHeader.tv_current_spot.getText().toString());
        // The list's last row adds a spot.
        home.findViewById(R.id.tv_current_spot).performClick();
        AppRule.idle();
        RecyclerView spots = home.navigationHeader.spotList;
        // The last row of the spot list is not a spot but the entry that adds one, leading to the
        // group screen.
        spots.findViewHolderForAdapterPosition(spots.getAdapter().getItemCount() - 1).itemView.performClick();
        AppRule.idleFor(300);
        assertEquals(GroupSelectionActivity.class.getName(), AppRule.nextStartedName(home));
    }

    @Test
    public void theAlarmBellShowsTheUnreadCountAndOpensTheAlarmList() {
        rule.signIn();
        // Two alarms the service has sent to user 1.
        for (int order = 1; order <= 2; order++) {
            Map<String, Object> alarm = new HashMap<>();
            alarm.put("title", "Alarm " + order);
            alarm.put("message", "Your car is <b>ready</b>");
            alarm.put("order", order);
            FirebaseDatabase.getInstance().getReference("notifications/1/unread/a" + order).setValue(alarm);
        }
        HomeActivity home = AppRule.launch(HomeActivity.class);
        View bell = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_alarm).getActionView();
        TextView badge = bell.findViewById(R.id.badge);
        // The badge shows only once the alarms have been read from Firebase, so it is polled.
        AppRule.await(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());

        bell.performClick();
        Intent next = AppRule.nextStarted(home);
        assertEquals(NotificationsActivity.class.getName(), AppRule.className(next));
        NotificationsActivity alarms = AppRule.launch(NotificationsActivity.class, next);
        // Both unread alarms are listed, and the empty view is hidden.
        assertEquals(2, alarms.rv_unread.getAdapter().getItemCount());
        assertEquals(View.GONE, alarms.v_empty.getVisibility());
    }

    @Test
    public void theServiceAndSpotNoticesShowOncePerVersion() {
        rule.signIn();
        // The intro is run to its end so app info and spots are cached the way home finds them;
        // its next intent is reused to open home below.
        IntroActivity2 intro = AppRule.launch(IntroActivity2.class);
        AppRule.await(intro::isFinishing);
        Intent toHome = AppRule.nextStarted(intro);
        // The service announces a notice, and one for the spot.
        AppInfo info = AppHelper.getAppInfoObservable().blockingFirst();
        // The changed app info and spots are saved back, so home reads a new service notice
        // version and an enabled spot notice when it opens.
        info.service_notice_version = 2;
        info.service_notice_url = "http://localhost:8089/notice/2";
        AppHelper.saveAppInfo(info);
        List<Spot> spots = AppHelper.getSpots();
        spots.get(0).notice_enabled = true;
        spots.get(0).notice_url = "http://localhost:8089/spot/1/notice";
        AppHelper.saveSpots(spots);

        HomeActivity home = AppRule.launch(HomeActivity.class, toHome);
        // The notice opens after a delay, so the test idles before reading the next intent.
        AppRule.idleFor(1500);
        Intent next = AppRule.nextStarted(home);
        assertEquals(PopupNoticeActivity.class.getName(), AppRule.className(next));
        assertEquals(2, next.getIntExtra("version", 0));
        ActivityController<PopupNoticeActivity> notice = Robolectric.buildActivity(PopupNoticeActivity.class, next).setup();
        // The read-done menu item must finish the notice at once.
        shadowOf(notice.get()).clickMenuItem(PopupNoticeActivity.MENU_READ_DONE);
        assertTrue(notice.get().isFinishing());
        // Once it is gone, the spot's notice follows.
        notice.pause().stop().destroy();
        AppRule.idleFor(1500);
        next = AppRule.nextStarted(home);
        assertEquals(PopupSpotNoticeActivity.class.getName(), AppRule.className(next));
        assertEquals(1L, next.getLongExtra("spot_id", 0));
        PopupSpotNoticeActivity spotNotice = AppRule.launch(PopupSpotNoticeActivity.class, next);
        spotNotice.onBackPressed();

        HomeActivity again = AppRule.launch(HomeActivity.class, toHome);
        AppRule.idleFor(2500);
        // Opened again with the same intent, home starts neither notice, since both versions were
        // already seen.
        assertNull(AppRule.nextStarted(again));
    }

    @Test
    public void anExpiredPasswordIsAskedToBeChangedOnceIn90Days() {
        Account account = rule.signIn();
        // The service reports the password as expired.
        account.user.password_expires_at = 1;
        AppPreferences.saveAccount(rule.app, account);
        HomeActivity home = AppRule.launch(HomeActivity.class);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.alert_change_password), AppRule.dialogMessage(prompt));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idle();
        assertEquals(EditPasswordActivity.class.getName(), AppRule.nextStartedName(home));

        // The same expired account is saved again, yet the second launch raises no new dialog: the
        // latest dialog is still the first prompt.
        AppPreferences.saveAccount(rule.app, account);
        AppRule.launch(HomeActivity.class);
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }
}
