/*
 * Builds and posts one push notification from a NotificationPayload, optionally with a remote
 * large icon, and adds a group summary when other notifications of the same group are already
 * showing. show either posts directly or loads the icon through LargeIconTask first; both paths go
 * through buildNotification, post under the payload's tag with a shared ID, may wake the screen,
 * then may post the summary. buildNotification also recounts the grouped notifications into
 * activeCount and hasGroupedNotifications, which the posting code reads right after it.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import app.async.UriRouter;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;

public class NotificationHelper  {

    private static final String DEFAULT_VALUE = "neivee";
    /**
     * Every post uses this ID, so the tag alone tells notifications apart: a later payload with
     * the same tag replaces the earlier one, and the summary has its own tag.
     */
    private static final int NOTIFICATION_ID = 2034;
    /**
     * Only entries 1 and 2 are read, as the light's on and off times in milliseconds: 1000 on,
     * 2000 off.
     */
    private static final int[] LIGHT_PATTERN = {0,1000,2000};
    private static final long WAKE_LOCK = 3000;


    public Context context;

    public NotificationPayload payload;

    /**
     * Both fields are rewritten by each buildNotification call and read by the posting methods and
     * notifySummary.
     */
    public int activeCount;

    public boolean hasGroupedNotifications;

    public NotificationHelper(Context context, NotificationPayload payload) {

        this.context = context;

        this.payload = payload;

        this.activeCount = 0;
        this.hasGroupedNotifications = false;

        // The builder posts on the PRIMARY channel, so it is created here if the system lacks it;
        // channels exist only from Android O.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            NotificationChannels channels = new NotificationChannels(context);

            channels.ensureChannel(NotificationChannels.PRIMARY);
        }

    }

    /**
     * Reuses the builder of the notification just posted, so the summary keeps its content and
     * intent; the subtext becomes the count, e.g. activeCount 2 formats notification_cnt with 2,
     * and it posts under a fixed tag that buildNotification's count skips.
     */
    public final void notifySummary(NotificationCompat.Builder builder){

        builder.setGroupSummary(true);
        builder.setSubText( context.getString(R.string.notification_cnt,activeCount));
        Notification notification = builder.build();
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(DEFAULT_VALUE + "_noti_group", NOTIFICATION_ID, notification);

        acquireWakeLock();
    }

    public void show(){

        // With no image URL the post happens at once; otherwise it waits for the icon load, and a
        // failed load falls back to the same post without a large icon.
        if( TextUtils.isEmpty(payload.imageUrl) ){
            notifyPrimary();
        }else{

            Void[] params = {};
            new LargeIconTask( context, payload.imageUrl, new IconCallback() {

                @Override
                public void onIconLoaded(Bitmap bitmap) {
                    NotificationCompat.Builder builder = buildNotification().setLargeIcon(bitmap);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

                    notificationManager.notify(resolveTag(payload), NOTIFICATION_ID, builder.build());
                    acquireWakeLock();
                    if (hasGroupedNotifications) {
                        notifySummary(builder);
                    }
                }

                @Override
                public void onIconFailed() {
                    notifyPrimary();
                }

            } ).execute(params);
        }

    }

    public final void notifyPrimary(){

        NotificationCompat.Builder builder = buildNotification();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        notificationManager.notify(resolveTag(payload), NOTIFICATION_ID, builder.build());
        acquireWakeLock();
        if (hasGroupedNotifications) {
            notifySummary(builder);
        }
    }

    public final NotificationCompat.Builder buildNotification(){

        boolean isCustomClickAction = !TextUtils.isEmpty(payload.clickAction);
        Intent intent;
        // A non-empty uri wins: the intent comes from UriRouter; otherwise click_action, or
        // ACTION_VIEW when that is empty, becomes a bare action intent.
        if ( !TextUtils.isEmpty(payload.uri) ) {
            Uri uri = Uri.parse( payload.uri );

            intent = UriRouter.resolveIntent(context,uri);

        } else {
            String action = isCustomClickAction ? payload.clickAction : Intent.ACTION_VIEW;

            intent = new Intent(action);

        }

        intent.putExtra("isGcm", true);

        // count grouped notifications that are not the group summary
        int groupedCount = 0;
        // getActiveNotifications exists only from Android M; below it the count stays 0 and no
        // summary is posted. The count is taken before this notification is posted, so it covers
        // earlier ones only.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){

            NotificationManager notificationManager = (NotificationManager) App.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] activeNotifications;
            if (notificationManager != null && (activeNotifications = notificationManager.getActiveNotifications()) != null) {
                for (StatusBarNotification activeNoti: activeNotifications) {
                    if (activeNoti.getNotification() != null
                            && (DEFAULT_VALUE + "_group").equals( activeNoti.getNotification().getGroup())) {
                        // A notification whose tag contains the summary tag is the summary itself
                        // and is skipped; untagged ones still count.
                        if (activeNoti.getTag() == null || !activeNoti.getTag().contains(DEFAULT_VALUE + "_noti_group")) {
                            groupedCount += 1;
                        }
                    }
                }
            }

        }
        activeCount = groupedCount;
        hasGroupedNotifications = activeCount > 0;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannels.PRIMARY)
                .setCategory( TextUtils.isEmpty(payload.category) ? "event" : payload.category )
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(payload.bodyText))
                .setContentTitle( payload.title )
                .setContentText( payload.bodyText )
                .setContentInfo( payload.info )
                .setNumber( payload.badgeCount )
                .setTicker( payload.summary )
                .setSubText( payload.summary )
                .setSmallIcon(R.drawable.ic_notice_car_w)
                .setLights(ContextCompat.getColor(context, R.color.primary), LIGHT_PATTERN[1], LIGHT_PATTERN[2])
                .setPriority( NotificationCompat.PRIORITY_HIGH )
                .setDefaults( Notification.DEFAULT_ALL );

        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
            builder.setGroup( DEFAULT_VALUE + "_group" );
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        // Restricting the intent to this app's package keeps an implicit action such as
        // ACTION_VIEW from resolving to another app.
        intent.setPackage( App.appContext.getPackageName() );
        // The request code follows the notification's tag, so each notification keeps its own
        // PendingIntent and extras; FLAG_UPDATE_CURRENT only refreshes the one a new push replaces.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, resolveTag(payload).hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        // Color.parseColor throws IllegalArgumentException on a string it does not recognize, and
        // nothing here catches it.
        if (!TextUtils.isEmpty(payload.color)) {
            builder.setColor(Color.parseColor(payload.color));
        }else{
            builder.setColor(ContextCompat.getColor(context, R.color.primary));
        }

        return builder;
    }

    public final String resolveTag(NotificationPayload payload){
        // A null or empty payload tag falls back to the app's default tag string, so tagless
        // payloads replace one another.
        return TextUtils.isEmpty(payload.tag) ? context.getString(R.string.gcm_default_tag) : payload.tag;
    }


    public final void acquireWakeLock(){

        // PowerManager.isInteractive needs API 20, so older versions return early; from Android O
        // the screen is not woken at all.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH ){
            return;
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){
            return;
        }

        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Only a non-interactive device gets the lock; ACQUIRE_CAUSES_WAKEUP turns the screen on
        // and the timed acquire releases it after WAKE_LOCK milliseconds.
        if (powerManager != null && !powerManager.isInteractive()) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, context.getString(R.string.app_identifier) + ":gcm wake lock");
            wakeLock.acquire(WAKE_LOCK);
        }

    }

}
