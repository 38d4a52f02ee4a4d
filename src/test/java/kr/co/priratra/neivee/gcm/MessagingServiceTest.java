/*
 * Drives the push-message service under Robolectric and checks what a user would see and open.
 * Most tests build a RemoteMessage from string pairs and hand it to onMessageReceived. They then
 * look the posted notification up by tag and id in the shadow NotificationManager, and fire its
 * content intent to see which activity starts and with which extras. Chat tests boot ChannelIO
 * first and the token test signs in first, so the service has a guest or a user to work with. Two
 * tests go around the service: one builds NotificationPayload directly, and one runs
 * FcmRegisterService's work by hand.
 */
package kr.co.priratra.neivee.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.activity.chat3.ChatActivity;
import com.google.firebase.messaging.RemoteMessage;

import androidx.lifecycle.ProcessLifecycleOwner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.async.AppHelper;
import app.network.api.ApiClient;
import app.notification.NotificationPayload;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.coupon.CouponsActivity;
import kr.co.priratra.neivee.models.AppDevice;
import java.util.HashMap;
import java.util.Map;
import retrofit2.HttpException;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {
    @Rule public AppRule rule = new AppRule();

    /** A message as FCM hands it to the service: its data and, where given, its notification part. */
    private static RemoteMessage message(String... pairs) {
        // The pairs alternate key and value, so an odd count fails at pairs[i + 1]. Keys go into
        // the bundle as given, so keys under gcm.n. form the notification part that RemoteMessage
        // reads, with gcm.n.e set to 1 marking it present.
        Bundle bundle = new Bundle();
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        return new RemoteMessage(bundle);
    }

    /**
     * Gives null when nothing was posted under that tag and id, which the assertNull checks rely
     * on.
     */
    private Notification shown(String tag, int id) {
        NotificationManager manager = (NotificationManager) rule.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(tag, id);
    }

    @Test
    public void aPushInTheBackgroundIsShownAndItsTapOpensTheScreenItsUriNames() throws Exception {
        MessagingService service = Robolectric.setupService(MessagingService.class);

        // Data only, with no tag, so the test expects the notification under the tag neivee_push
        // and the id 2034.
        service.onMessageReceived(message("title", "Coupon", "body", "A coupon for you", "uri", "neivee://content/coupon/7"));

        Notification notification = shown("neivee_push", 2034);
        assertEquals("A coupon for you", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent makes Robolectric record the started activity on the
        // application, where getNextStartedActivity picks it up.
        notification.contentIntent.send();
        Intent opened = shadowOf(rule.app).getNextStartedActivity();
        assertEquals(CouponsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7L, opened.getLongExtra("coupon_id", 0));
    }

    @Test
    public void eachOfTwoPushesOpensItsOwnItem() throws Exception {
        MessagingService service = Robolectric.setupService(MessagingService.class);

        // Both pushes are expected under the id 2034 with different tags, so both stay posted.
        // Tapping the first must still carry coupon 2, not the 3 of the later push.
        service.onMessageReceived(message("tag", "coupon", "title", "Coupon", "uri", "neivee://content/coupon/2"));
        service.onMessageReceived(message("tag", "coupon_ad", "title", "Coupon", "uri", "neivee://content/coupon_ad/3"));
        shown("coupon", 2034).contentIntent.send();

        assertEquals(2L, shadowOf(rule.app).getNextStartedActivity().getLongExtra("coupon_id", 0));
    }

    @Test
    public void aChatPushOpensTheChatWhenTapped() throws Exception {
        // Boots ChannelIO for member-1 and idles so the boot's result is delivered through the
        // main looper before the guest is read below.
        ChannelIO.boot(AppHelper.createChannelSettings("member-1"), null);
        AppRule.idle();
        MessagingService service = Robolectric.setupService(MessagingService.class);

        // The person type and id are the booted guest's own, so the push is addressed to this
        // guest; the test further down changes only personId and expects nothing shown.
        service.onMessageReceived(message("chatId", "chat-9", "personType", ChannelIO.getGuest().getType(),
                "personId", ChannelIO.getGuest().getId(), "message", "We are unlocking it now."));
        // The chat notification is expected without a tag and under the id 1073741823. Idling
        // afterwards lets the work the tap queued start the chat screen.
        shown(null, 1073741823).contentIntent.send();
        AppRule.idle();

        Intent opened = shadowOf(rule.app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("chat-9", opened.getStringExtra("chatContentId"));
    }

    @Test
    public void aNewTokenRegistersTheDeviceAndTheRefreshDropsTheOldRegistration() {
        // Signs in first, so the device registration made for the new token belongs to a user.
        rule.signIn();
        MessagingService service = Robolectric.setupService(MessagingService.class);

        service.onNewToken("token-1");
        AppRule.idle();
        AppDevice device = AppHelper.getDevice();
        assertEquals("token-1", device.token);
        assertTrue(device.id > 0);

        FcmRegisterService register = Robolectric.setupService(FcmRegisterService.class);
        // Runs the register service's work directly, then waits up to AppRule.await's 10 s for its
        // handler thread to end.
        register.onHandleWork(new Intent());
        AppRule.await(() -> !register.handler.getLooper().getThread().isAlive());

        assertTrue(ApiClient.getInstance().deleteDevice(device.id).blockingGet() instanceof HttpException);
    }

    @Test
    public void inTheForegroundOnlyAPushWithANotificationPartIsShown() {
        // Calls the app's lifecycle observer directly to put the app in the foreground, and pauses
        // it again once both pushes are handled.
        App.lifecycleObserver.onResume(ProcessLifecycleOwner.get());
        MessagingService service = Robolectric.setupService(MessagingService.class);

        service.onMessageReceived(message("tag", "data", "title", "Coupon", "body", "A coupon for you"));
        // Carries only notification-part keys, tagged shown, beside the data-only message tagged
        // data above.
        service.onMessageReceived(message("gcm.n.e", "1", "gcm.n.tag", "shown", "gcm.n.title", "Return", "gcm.n.body", "Car 3 is due back"));
        App.lifecycleObserver.onPause(ProcessLifecycleOwner.get());

        assertNull(shown("data", 2034));
        assertEquals("Return", shown("shown", 2034).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void aChatPushForAnotherGuestIsDropped() {
        ChannelIO.boot(AppHelper.createChannelSettings("member-1"), null);
        MessagingService service = Robolectric.setupService(MessagingService.class);

        service.onMessageReceived(message("chatId", "chat-9", "personType", ChannelIO.getGuest().getType(),
                "personId", "someone-else", "message", "Hello"));

        assertNull(shown(null, 1073741823));
    }

    @Test
    public void aBodyWithALinkIsReadAsHtmlAndABadBadgeCountsAsNone() {
        // The payload is built from a plain map. The map is changed after the first payload
        // exists, so the first assertion checks that the payload kept the body it was built with.
        Map<String, String> data = new HashMap<>();
        data.put("body", "<b>Sale</b> at https://example.com &gt; now");
        data.put("badge", "many");
        NotificationPayload payload = new NotificationPayload(data);
        data.put("body", "Fuel &gt; 50%");

        // Tags are dropped and &gt; becomes >, while the link stays as plain text; the badge many
        // is not a number and gives 0.
        assertEquals("Sale at https://example.com > now", payload.bodyText);
        assertEquals(0, payload.badgeCount);
        assertEquals("Fuel > 50%", new NotificationPayload(data).bodyText);
    }

    @Test
    public void aPushWhoseImageCannotBeHadIsShownWithoutIt() {
        MessagingService service = Robolectric.setupService(MessagingService.class);

        // The image is expected to be unreachable. The test waits up to 10 s for the notification,
        // and then expects it posted without a large icon.
        service.onMessageReceived(message("title", "Event", "body", "New cars", "image_url", "http://localhost:8089/files/404"));
        AppRule.await(() -> shown("neivee_push", 2034) != null);

        assertNull(shown("neivee_push", 2034).getLargeIcon());
    }
}
