/*
 * Checks how pushes handled by MessagingService are grouped by AppNotificationService, the
 * notification listener. Each push is posted through the real NotificationManager. deliver then
 * replays to the listener the active list and the post, as the system would. After two pushes the
 * test expects one summary under the group tag with the later push listed first, and no
 * notification left under either push's own tag.
 */
package kr.co.priratra.neivee.control.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.priratra.neivee.gcm.MessagingService;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationServiceTest {
    @Rule public AppRule rule = new AppRule();

    /**
     * Keys already handed to the listener; without this set, a notification seen in an earlier
     * delivery would be added to the listener's active list a second time.
     */
    private final Set<String> known = new HashSet<>();

    /** What the system does when the app posts: the listener sees the active list, then the post. */
    private void deliver(AppNotificationService listener, NotificationManager manager, String tag) {
        StatusBarNotification posted = null;
        for (StatusBarNotification sbn : manager.getActiveNotifications()) {
            // Every active notification not seen before is registered, and the one whose tag
            // matches is announced as posted; if none matches, posted stays null.
            if (known.add(sbn.getKey())) shadowOf(listener).addActiveNotification(sbn);
            if (tag.equals(sbn.getTag())) posted = sbn;
        }
        listener.onNotificationPosted(posted);
    }

    private static RemoteMessage push(String tag, String title, String body) {
        Bundle data = new Bundle();
        data.putString("tag", tag);
        data.putString("title", title);
        data.putString("body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void twoPushesAreFoldedIntoOneInboxSummary() {
        NotificationManager manager = (NotificationManager) rule.app.getSystemService(Context.NOTIFICATION_SERVICE);
        MessagingService messaging = Robolectric.setupService(MessagingService.class);
        AppNotificationService listener = Robolectric.setupService(AppNotificationService.class);

        messaging.onMessageReceived(push("return", "Return", "Car 3 is due back"));
        deliver(listener, manager, "return");
        // The pause separates the two posts in time; the summary is then expected to list the
        // later push first.
        AppRule.idleFor(1000);
        messaging.onMessageReceived(push("coupon", "Coupon", "A coupon for you"));
        deliver(listener, manager, "coupon");

        Notification summary = shadowOf(manager).getNotification("neivee_noti_group", 2034);
        CharSequence[] lines = summary.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Coupon A coupon for you", lines[0].toString());
        assertEquals("Return Car 3 is due back", lines[1].toString());
        // With two folded pushes the summary text reads "2 more".
        assertEquals("2 more", summary.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        // Once folded into the summary, neither push remains under its own tag.
        assertNull(shadowOf(manager).getNotification("return", 2034));
        assertNull(shadowOf(manager).getNotification("coupon", 2034));
    }
}
