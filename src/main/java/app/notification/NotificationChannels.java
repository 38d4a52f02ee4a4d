/*
 * Defines three notification channels by fixed ID and registers them with the system
 * NotificationManager. createChannels registers all three at once, while ensureChannel looks one
 * ID up and creates it only when the system has no channel with that ID. The create methods only
 * build and configure a NotificationChannel; nothing is registered until it reaches
 * createNotificationChannel. Every method needs API 26, so callers must guard on the SDK version.
 */
package app.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import kr.co.priratra.neivee.R;

public class NotificationChannels {

    /**
     * These strings are the channel IDs stored by the system; builders pass the same strings, e.g.
     * NotificationHelper posts on PRIMARY.
     */
    public static final String WIDGET = "widget";
    public static final String PRIMARY = "primary";
    public static final String CUSTOMER = "customer";

    public Context context;

    public NotificationChannels(Context context) {
        this.context = context;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels(){

        // A null context or missing notification service makes this a silent no-op.
        if(context == null) return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        NotificationChannel channel;
        channel = createWidgetChannel(context);
        notificationManager.createNotificationChannel(channel);

        channel = createPrimaryChannel(context);
        notificationManager.createNotificationChannel(channel);

        channel = createCustomerChannel(context);
        notificationManager.createNotificationChannel(channel);

    }

    @RequiresApi(api= Build.VERSION_CODES.O)
    public final NotificationChannel createPrimaryChannel(@NonNull Context context) {

        // High importance with the default notification sound; the null second argument leaves the
        // audio attributes unset.
        NotificationChannel channel = new NotificationChannel(PRIMARY, context.getString(R.string.notification_ch_primary), NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);

        return channel;
    }

    @RequiresApi(api=Build.VERSION_CODES.O)
    public final NotificationChannel createCustomerChannel(@NonNull Context context) {

        NotificationChannel channel = new NotificationChannel(CUSTOMER, context.getString(R.string.notification_ch_contact), NotificationManager.IMPORTANCE_HIGH);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);

        return channel;
    }

    @RequiresApi(api=Build.VERSION_CODES.O)
    public final NotificationChannel createWidgetChannel(@NonNull Context context) {

        // Low importance plus disabled lights, vibration, sound and badge keeps widget
        // notifications silent and off the launcher badge.
        NotificationChannel channel = new NotificationChannel(WIDGET, context.getString(R.string.notification_ch_widget), NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        channel.enableLights(false);
        channel.enableVibration(false);
        channel.setSound(null, null);
        channel.setShowBadge(false);

        return channel;
    }

    @RequiresApi( api = Build.VERSION_CODES.O )
    public void ensureChannel(String channelName){

        // The null check on channelName also matters because a switch on a null String throws
        // NullPointerException.
        if(this.context == null || channelName == null ) return;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) return;

        NotificationChannel channel = notificationManager.getNotificationChannel(channelName);

        // Only a missing channel is created, so an existing one keeps whatever settings it has.
        if (channel == null) {
            switch(channelName){
                case NotificationChannels.PRIMARY:
                    channel = createPrimaryChannel(context);
                    break;
                case NotificationChannels.WIDGET:
                    channel = createWidgetChannel(context);
                    break;
                case NotificationChannels.CUSTOMER:
                    channel = createCustomerChannel(context);
                    break;
            }
            // A name other than the three IDs matches no case and leaves channel null, so nothing
            // is registered.
            if(channel != null){
                notificationManager.createNotificationChannel(channel);
            }
        }

    }

}
