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
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class UriRouterTest {
    @Rule public AppRule rule = new AppRule();

    private Intent route(String uri) {
        return UriRouter.resolveIntent(rule.app, Uri.parse(uri));
    }

    private String screen(String uri) {
        Intent intent = route(uri);
        return intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void deepLinksOpenTheScreensTheirPathsName() {
        assertEquals(HomeActivity.class.getName(), screen("neivee://content/home"));
        assertEquals(MobileControlActivity2.class.getName(), screen("neivee://content/mobilekey"));
        assertEquals(MessageActivity.class.getName(), screen("neivee://content/message/12"));
        assertEquals(12L, route("neivee://content/message/12").getLongExtra("reservation_id", 0));
        assertEquals(PayingUnpaidActivity.class.getName(), screen("neivee://content/unpaid"));
        assertEquals(CouponsActivity.class.getName(), screen("neivee://redirect/coupon"));
        assertEquals(ShareActivity.class.getName(), screen("neivee://redirect/invite"));
        Intent returnNotice = route("neivee://content/spot/2/car/5/return");
        assertEquals(ReservationActivity.class.getName(), returnNotice.getComponent().getClassName());
        assertEquals(5L, returnNotice.getLongExtra("car_id", 0));
        assertEquals(IntroActivity2.class.getName(), screen("neivee://content/intro"));
    }

    @Test
    public void anInviteLinkIsHandedToTheSplash() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://neivee.page.link/?link=https://example.com/?inviteID%3Dtester01"));

        LinkActivity activity = AppRule.launch(LinkActivity.class, link);

        Intent next = AppRule.nextStarted(activity);
        assertEquals(IntroActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(link.getData(), next.getData());
        assertTrue(activity.isFinishing());
    }
}
