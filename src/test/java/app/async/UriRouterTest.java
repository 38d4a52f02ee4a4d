/*
 * Tests UriRouter.resolveIntent, which turns a Uri into an Intent whose component is the screen to
 * open, with ids from the path as long extras. The route helper wraps the call, and screen also
 * reads the component's class name. Further tests check three things: check links depend on the
 * reservation saved in AppPreferences, license links change the saved user, and LinkActivity
 * passes a dynamic link on to the splash.
 */
package app.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.control.coupon.CouponsActivity;
import kr.co.priratra.neivee.control.home.HomeActivity;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;
import kr.co.priratra.neivee.control.message.MessageActivity;
import kr.co.priratra.neivee.control.profile.ProfileSettingsActivity;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.control.reservation.unpaid.PayingUnpaidActivity;
import kr.co.priratra.neivee.control.share.ShareActivity;
import kr.co.priratra.neivee.control.start.IntroActivity2;
import kr.co.priratra.neivee.control.start.LinkActivity;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    /**
     * AppRule gives the application used as the routing context, and signIn for the tests that
     * need a user.
     */
    @Rule public AppRule rule = new AppRule();

    private Intent route(String uri) {
        return UriRouter.resolveIntent(rule.app, Uri.parse(uri));
    }

    private String screen(String uri) {
        Intent intent = route(uri);
        // When the Intent has no component, screen returns null instead of throwing.
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void deepLinksOpenTheScreensTheirPathsName() {
        assertEquals(HomeActivity.class.getName(), screen("neivee://content/home"));
        assertEquals(MobileControlActivity2.class.getName(), screen("neivee://content/mobilekey"));
        assertEquals(MessageActivity.class.getName(), screen("neivee://content/message/12"));
        // The number after message becomes reservation_id; the 0 default would show up if the
        // extra were missing.
        assertEquals(12L, route("neivee://content/message/12").getLongExtra("reservation_id", 0));
        assertEquals(PayingUnpaidActivity.class.getName(), screen("neivee://content/unpaid"));
        assertEquals(CouponsActivity.class.getName(), screen("neivee://redirect/coupon"));
        assertEquals(ShareActivity.class.getName(), screen("neivee://redirect/invite"));
        // In spot/2/car/5/return, car 5 becomes car_id; the spot number is not checked.
        Intent returnNotice = route("neivee://content/spot/2/car/5/return");
        assertEquals(ReservationActivity.class.getName(), returnNotice.getComponent().getClassName());
        assertEquals(5L, returnNotice.getLongExtra("car_id", 0));
        assertEquals(IntroActivity2.class.getName(), screen("neivee://content/intro"));
        // A web URL opens no in-app screen, but the Intent keeps the same Uri as its data.
        assertNull(screen("https://example.com/a"));
        assertEquals(Uri.parse("https://example.com/a"), route("https://example.com/a").getData());
    }

    @Test
    public void aCheckLinkWorksOnlyForTheCurrentRental() {
        // The saved reservation runs from now for 7,200,000 ms, which is two hours. Its id 5
        // matches the first link, not the second.
        Reservation current = new Reservation();
        current.id = 5;
        current.start_at = System.currentTimeMillis();
        current.end_at = current.start_at + 7_200_000;
        AppPreferences.saveReservation(current);

        Intent check = route("neivee://content/check/departure/5");
        Intent stale = route("neivee://content/check/departure/6");

        // Behavior travels as the enum's ordinal in an int extra. With the -1 default, a missing
        // extra fails both asserts.
        assertEquals(UriRouter.Behavior.CHECK.ordinal(), check.getIntExtra(UriRouter.BEHAVIOR, -1));
        assertEquals(UriRouter.Behavior.FINISH.ordinal(), stale.getIntExtra(UriRouter.BEHAVIOR, -1));
        // A link for another reservation gets FINISH and is also flagged CURRENTLY_INVALID.
        assertTrue(stale.getBooleanExtra(UriRouter.CURRENTLY_INVALID, false));
    }

    @Test
    public void aLicenseVerdictIsStoredOnTheUser() {
        // License links write to the stored user, so one must be signed in first.
        rule.signIn();

        // Rejected opens profile settings and stores rejected. Accepted opens Home, but the stored
        // status is verified, not accepted.
        assertEquals(ProfileSettingsActivity.class.getName(), screen("neivee://content/license/rejected"));
        assertEquals("rejected", AppPreferences.getUser().license_status);
        assertEquals(HomeActivity.class.getName(), screen("neivee://content/license/accepted"));
        assertEquals("verified", AppPreferences.getUser().license_status);
    }

    @Test
    public void anInviteLinkIsHandedToTheSplash() {
        // The target URL sits in the link query parameter. The = after inviteID is escaped as %3D
        // so it stays inside that one parameter.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://neivee.page.link/?link=https://example.com/?inviteID%3Dtester01"));

        LinkActivity activity = AppRule.launch(LinkActivity.class, link);

        Intent next = AppRule.nextStarted(activity);
        assertEquals(IntroActivity2.class.getName(), next.getComponent().getClassName());
        // The splash gets the same Uri as data, and LinkActivity finishes once it has handed the
        // link on.
        assertEquals(link.getData(), next.getData());
        assertTrue(activity.isFinishing());
    }
}
