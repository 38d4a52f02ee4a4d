/*
 * Removes the app's active push notifications of one category. The intent's typeId extra picks the
 * category: CHECK chooses the check category and MSG the message category, while a missing extra
 * (0) or any other value makes the job return without touching anything. The work runs only on API
 * 23 and above, where getActiveNotifications is available.
 */
package kr.co.priratra.neivee.control.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import kr.co.priratra.neivee.R;

public class PushCancelingJob extends JobIntentService {
    public static final int JOB_ID = 201;

    /**
     * Values accepted in the typeId extra.
     */
    public static final int CHECK = 202;
    public static final int MSG = 203;

    /**
     * Extra key holding the type id.
     */
    public static final String ID = "typeId";

    public static void enqueueCancelingJob(Context context, Intent intent) {
        enqueueWork(context, PushCancelingJob.class, JOB_ID, intent);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        int typeId = intent.getIntExtra(ID, 0);
        if (typeId == 0) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                StatusBarNotification[] notifications = notificationManager.getActiveNotifications();
                if (notifications != null) {
                    Context context = getApplicationContext();
                    String categoryToRemove = null;
                    if (typeId == CHECK) {
                        categoryToRemove = context.getString(R.string.gcm_cat_check);
                    } else if (typeId == MSG) {
                        categoryToRemove = context.getString(R.string.gcm_cat_msg);
                    }
                    if (categoryToRemove == null) {
                        return;
                    }
                    for (StatusBarNotification notification : notifications) {
                        // Only notifications posted with id 2034 whose category matches are
                        // removed; cancelling with their tag also removes tagged ones.
                        if (notification.getId() == 2034 && notification.getNotification() != null
                                && categoryToRemove.equals(notification.getNotification().category)) {
                            notificationManager.cancel(notification.getTag(), notification.getId());
                        }
                    }
                }
            }
        }
    }
}
