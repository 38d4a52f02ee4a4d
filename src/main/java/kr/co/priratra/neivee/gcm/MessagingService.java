/*
 * Receives Firebase messages and token updates. Chat plugin pushes become a high-priority
 * notification only when the plugin's boot flag is set and the push is addressed to the guest
 * stored by the plugin; tapping it broadcasts the chat id to ChannelPushIntentReceiver. Other
 * messages go to NotificationHelper, built from the data map when the app is not resumed and from
 * the notification part when it is. A non-empty new token registers the device under a fresh
 * random id, saves the returned device, passes the token to the plugin and posts LockEvent(true)
 * once registration ends; an empty token posts LockEvent(false).
 */
package kr.co.priratra.neivee.gcm;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;
import com.dordavel.channel.plugin.android.push.ChannelPushManager;
import com.dordavel.channel.plugin.android.util.CompareUtils;


import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.async.AppHelper;
import app.event.bus.EventBus;
import app.event.bus.LockEvent;
import app.network.api.ApiClient;
import app.notification.NotificationChannels;
import app.notification.NotificationHelper;
import app.notification.NotificationPayload;
import app.util.common.CommonUtils;

import java.util.Map;
import java.util.UUID;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.AppDevice;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.lifecycle.ApplicationLifecycleObserver;

public class MessagingService extends FirebaseMessagingService {
    public static final String[] NO_TOPICS = { };

    /**
     * Holds the last registration request so that a newer token cancels one still in flight.
     */
    public Disposable registrationDisposable;

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        if (getApplication() == null) {
            return;
        }

        Map<String, String> ch_push = remoteMessage.getData();
        if (ChannelPushManager.isChannelPushNotification(ch_push)) {
            // Show channel push.
            if (!PrefSupervisor.hasBootFlag(this)) {
                return;
            }

            // Copied into a Bundle so that fields can be read by key below; a missing key reads as
            // null.
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : ch_push.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }

            String personId = bundle.getString("personId");
            String personType = bundle.getString("personType");
            String loginGuestType = PrefSupervisor.getGuestType(this);
            String loginGuestId = PrefSupervisor.getGuestId(this);
            // Both checks must pass: personType must equal the stored guest type and personId must
            // equal the stored guest id, otherwise the push is ignored.
            if (!CompareUtils.isSame(personType, loginGuestType)
                    || !CompareUtils.exists(personId, new String[]{loginGuestId})) {
                return;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a notification needs a channel, so "customer" is made sure to
                // exist before the builder uses it.
                new NotificationChannels(this).ensureChannel("customer");
            }

            String message = bundle.getString("message");
            String chatId = bundle.getString("chatId");

            NotificationCompat.Builder builder = null;
            // An empty or missing message leaves builder null, so no notification is shown.
            if (!TextUtils.isEmpty(message)) {
                String appName = getString(R.string.notification_title);
                ComponentName component = new ComponentName(this, ChannelPushIntentReceiver.class);
                // The explicit component delivers the broadcast only to that receiver, and the
                // action is the one its onReceive checks.
                Intent intent = new Intent(ChannelPushIntentReceiver.ACTION_CHANNEL_PLUGIN_PUSH_CLICK);
                intent.setComponent(component);
                intent.putExtra("chatId", chatId);
                PendingIntent pendingIntent =
                        PendingIntent.getBroadcast(this, 999998, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder = new NotificationCompat.Builder(this, "customer")
                        .setSmallIcon(R.drawable.ch_push_icon)
                        .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                                R.drawable.ch_push_large_icon))
                        .setColor(ContextCompat.getColor(this, R.color.primary))
                        .setContentTitle(appName)
                        .setContentText(message)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setDefaults(-1);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setCategory(NotificationCompat.CATEGORY_MESSAGE)
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                }
                // Example: a 25-character message gets BigTextStyle so it can expand; a
                // 15-character one keeps the plain single-line text.
                if (message.length() > 20) {
                    builder.setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(message)
                                    .setSummaryText(appName));
                }
            }

            if (builder != null) {
                NotificationManagerCompat manager = NotificationManagerCompat.from(this);
                // Because the notification id is fixed, each new plugin notification replaces the
                // previous one instead of stacking.
                manager.notify(1073741823, builder.build());
            }
        } else {
            // In the background the data payload is shown; in the foreground only a notification payload is.
            ApplicationLifecycleObserver observer = App.lifecycleObserver;
            // A missing observer counts as not resumed, so the payload is built from the data map.
            if (observer == null || !observer.isResumed()) {
                Map<String, String> data = remoteMessage.getData();
                NotificationPayload payload = new NotificationPayload(data);
                NotificationHelper helper = new NotificationHelper(this, payload);
                helper.show();
            } else if (remoteMessage.getNotification() != null) {
                NotificationPayload payload = new NotificationPayload(remoteMessage);
                NotificationHelper helper = new NotificationHelper(this, payload);
                helper.show();
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);

        if (!TextUtils.isEmpty(token)) {
            if (registrationDisposable != null) {
                registrationDisposable.dispose();
            }

            // A new random id is made for every token, so each registration sends the server a
            // different id.
            String fuuid = UUID.randomUUID().toString();
            String model = Build.DEVICE;
            String machine = Build.BRAND + " " + Build.MANUFACTURER + " " + Build.MODEL;
            String os = "android " + Build.VERSION.RELEASE;
            // Stays 1 if the package info lookup fails.
            int vcode = 1;
            try {
                vcode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Observable<AppDevice> observable = ApiClient
                    .getInstance().registerDevice(fuuid, vcode, machine, model, os, token);
            if (observable == null) {
                throw new IllegalArgumentException();
            }

            // The io-scheduled observable goes through onMainThreadRetried with 1L; every
            // AppDevice emitted is saved, and errors are ignored.
            registrationDisposable = CommonUtils.onMainThreadRetried(observable
                    .subscribeOn(Schedulers.io()), 1L)
                    .doAfterTerminate(() -> {
                        // doAfterTerminate posts LockEvent(true) after success or error alike.
                        EventBus.instance.subject.onNext(new LockEvent(true));
                    })
                    .subscribe(
                            AppHelper::saveDevice,
                            (throwable) -> {}
                    );
            // The token goes to the plugin right after subscribing, without waiting for the
            // server's reply.
            ChannelIO.initPushToken(token);
        } else {
            // An empty token posts LockEvent(false) and registers nothing.
            EventBus.instance.subject.onNext(new LockEvent(false));
        }

        try {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();

            for (String topic : NO_TOPICS) {
                messaging.unsubscribeFromTopic(topic);
            }
        } catch (Exception e) {
            // Exceptions from getInstance or unsubscribeFromTopic are only printed, so onNewToken
            // does not throw here.
            e.printStackTrace();
        }
    }
}
