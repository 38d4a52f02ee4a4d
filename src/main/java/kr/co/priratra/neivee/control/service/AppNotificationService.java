/*
 * Listens for this app's own notifications with id 2034 and folds them into one inbox-style
 * summary. It collects the active id-2034 notifications from this package, newest first by their
 * "when" time. If a previous summary exists, it carries over that summary's lines and count. It
 * then cancels the collected notifications and posts the summary with tag "neivee_noti_group" and
 * id 2034. The summary stores its running count under EXTRA_PREV_COUNT so that the next pass can
 * continue from it.
 */
package kr.co.priratra.neivee.control.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.notification.NotificationChannels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class AppNotificationService extends NotificationListenerService {

    /**
     * Extras key on the posted summary holding its running count; the next pass reads it back at
     * the summary branch below.
     */
    public static final String EXTRA_PREV_COUNT = "previous_count";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        final String pkgName = getPackageName();
        // Notifications from other packages or with other ids are ignored.
        boolean hasGroupSummary = pkgName.equals(sbn.getPackageName()) && sbn.getId() == 2034;
        if (!hasGroupSummary) {
            return;
        }

        int noti_count = 0;
        int prev_count = 0;
        boolean cancelPrevGroup = false;
        List<CharSequence> messages = new ArrayList<>();
        List<String> tags = new ArrayList<>();

        final StatusBarNotification[] activeNotis = getActiveNotifications();
        if (activeNotis != null) {
            final List<StatusBarNotification> noties = new ArrayList<>();
            for (StatusBarNotification bar : activeNotis) {
                if (pkgName.equals(bar.getPackageName()) && bar.getId() == 2034) {
                    noties.add(bar);
                }
            }

            if (noties.size() >= 2) {
                // Orders by Notification.when in descending order, so the newest comes first and a
                // previous summary is reached only after any newer single notifications.
                Collections.sort(noties, (n1, n2) -> {
                    long t1 = n1.getNotification().when;
                    long t2 = n2.getNotification().when;
                    if (t1 > t2) {
                        return -1;
                    } else if (t1 == t2) {
                        return 0;
                    } else {
                        return 1;
                    }
                });
            }

            // Singles add a bold-title line and raise both counts. The first summary with text
            // lines resets the counts and lines to its own and ends the loop, but the tags already
            // gathered stay so those singles are still cancelled. Example: old summary (3 lines,
            // count 3) plus one newer single gives prev_count 3, noti_count 3 and those 3 lines.
            for (StatusBarNotification sb : noties) {
                final Notification nt = sb.getNotification();
                if (nt == null || nt.extras == null) {
                    continue;
                }

                final Bundle extras = nt.extras;
                if ("neivee_noti_group".equals(sb.getTag())) {
                    final CharSequence[] lines = extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
                    if (lines != null) {
                        cancelPrevGroup = true;
                        prev_count = extras.getInt(EXTRA_PREV_COUNT, 0);
                        noti_count = lines.length;
                        messages.clear();
                        messages.addAll(Arrays.asList(lines));
                        tags.add(sb.getTag());
                        break;
                    }
                } else {
                    final CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
                    final CharSequence text = extras.getCharSequence(Notification.EXTRA_TEXT);
                    final SpannableStringBuilder line = new SpannableStringBuilder(title);
                    line.setSpan(new StyleSpan(Typeface.BOLD), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    line.append(" ").append(text);

                    messages.add(line);
                    tags.add(sb.getTag());
                    noti_count += 1;
                    prev_count += 1;
                }
            }
        }

        // Skipping the tagged summary itself stops the repost below from re-triggering this
        // method, since it uses the same package and id.
        if (noti_count <= 1 || "neivee_noti_group".equals(sbn.getTag()) || sbn.getNotification() == null //
                || sbn.getNotification().extras == null) {
            return;
        }

        // The "primary" channel must exist on Android O and later before anything is posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // Creating notification channels
            new NotificationChannels(this).ensureChannel("primary");
        }
        final Notification originNoti = sbn.getNotification();
        final Bundle originExtra = originNoti.extras;

        final NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();

        style.setBigContentTitle(getString(R.string.app_name));
        final CharSequence title = originExtra.getCharSequence(Notification.EXTRA_TITLE);
        final CharSequence text = originExtra.getCharSequence(Notification.EXTRA_TEXT);
        final CharSequence info = originExtra.getCharSequence(Notification.EXTRA_INFO_TEXT);
        final CharSequence subText = originExtra.getCharSequence(Notification.EXTRA_SUB_TEXT);

        int lineCount = 0;
        // When a previous summary was absorbed, the triggering notification's own line goes first,
        // because its line was cleared out of messages.
        if (cancelPrevGroup) {
            final SpannableStringBuilder line = new SpannableStringBuilder(title);
            line.setSpan(new StyleSpan(Typeface.BOLD), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            line.append(" ").append(text);
            style.addLine(line);
            lineCount += 1;
        }

        for (CharSequence msg : messages) {
            // At most three lines are shown in total, and the line added above counts toward that
            // limit.
            if (msg != null && lineCount < 3) {
                lineCount += 1;
                style.addLine(msg);
            }
        }
        // Adds one for the triggering notification when an earlier summary was found. Example:
        // prev_count 3 gives 4; with only singles, prev_count already counts each of them.
        style.setSummaryText(getString(R.string.notification_mid_cnt, cancelPrevGroup ? prev_count + 1 : prev_count));

        // 기본 알림 생성
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "primary") //
                .setCategory(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? originNoti.category : NotificationCompat.CATEGORY_EVENT) //
                .setContentTitle(title) //
                .setContentText(text) //
                .setContentInfo(info) //
                .setColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? originNoti.color : ContextCompat.getColor(App.appContext, R.color.primary)) //
                .setTicker(originNoti.tickerText) //
                .setAutoCancel(true) //
                .setStyle(style) //
                .setSmallIcon(R.drawable.ic_notice_car_w) //
                .setLights(ContextCompat.getColor(App.appContext, R.color.primary), 1000, 2000) //
                .setSubText(subText) //
                .setContentIntent(originNoti.contentIntent);

        // Group and summary flags are set only above KitKat, and public visibility only from
        // Lollipop on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            builder.setGroup("neivee_group").setGroupSummary(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
        }

        // The large icon is copied only below Marshmallow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && originNoti.largeIcon != null) {
            builder.setLargeIcon(originNoti.largeIcon);
        }

        builder.setNumber(cancelPrevGroup ? prev_count + 1 : prev_count);

        final NotificationManagerCompat nm = NotificationManagerCompat.from(getApplicationContext());
        // Every collected tag is cancelled under id 2034, including the old summary's tag; with no
        // tags, the untagged id-2034 notification is cancelled.
        if (tags.size() >= 1) {
            for (String tag : tags) {
                nm.cancel(tag, 2034);
            }
        } else {
            nm.cancel(2034);
        }

        final Notification built = builder.build();
        // Stored on the built notification so a later pass can read it back as prev_count.
        built.extras.putInt(EXTRA_PREV_COUNT, cancelPrevGroup ? prev_count + 1 : prev_count);

        // Above KitKat the summary is posted at once; on KitKat it is posted 1200 ms later on the
        // main looper, after the cancels above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            nm.notify("neivee_noti_group", 2034, built);

        } else { // post the summary after a short delay
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> NotificationManagerCompat.from(getApplicationContext()).notify("neivee_noti_group", 2034, built), //
                    1200);

        }

    }

    /**
     * Removals are not tracked; counts are rebuilt from active notifications on each post.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }

}
