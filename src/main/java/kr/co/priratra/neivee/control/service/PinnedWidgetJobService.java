/*
 * Keeps a pinned notification with key controls in step with the user's current reservation. A
 * widget-job intent starts a background thread named after this service. Its constructor
 * subscribes to the user and reservation streams, and applyReservation starts a status watcher
 * whose states go to updateWidgetState, which sets a numeric reservationState and shows or cancels
 * the notification. The thread's loop posts MSG_UPDATE to the service's handler every 10, 30 or 60
 * seconds, and ServiceHandler rebuilds the expanded message from reservationState and the
 * reservation times. A dismiss intent sets and persists the static notificationSuppressed flag and
 * stops the thread, and WidgetJobResultReceiver finds the thread by name to route command results
 * back.
 */
package kr.co.priratra.neivee.control.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.common.constant.KeyCommand;
import app.common.constant.Reserved;
import app.notification.NotificationChannels;
import app.prefs.PreferenceStore;
import app.ui2.DateUtils;
import app.async.AppPreferences;
import app.async.ReservationStatusWatcher;
import app.async.StringCrypto;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.home.NotificationMobilekey;
import kr.co.priratra.neivee.models.Car;
import kr.co.priratra.neivee.models.Reservation;

public class PinnedWidgetJobService extends JobIntentService {

    /**
     * Job id passed to enqueueWork; JobIntentService expects the same id for every enqueue of this
     * class.
     */
    public static final int JOB_ID = 20;

    /**
     * Message code the background loop posts on each tick.
     */
    public static final int MSG_UPDATE = 1;

    /**
     * Single notification id used by every notify and cancel here, so each showNotification
     * replaces the previous notification.
     */
    public static final int NOTI_ID_CONTROLLER = 1;

    /**
     * Group key; the notification is also marked as its group summary.
     */
    public static final String GROUP_TAG = "a_neivee";

    /**
     * Extra key for a command's outcome; the receiver treats a missing value as completed.
     */
    public static final String COMMAND_RESULT = "cmd_result";

    /**
     * 0 is standby or no reservation, -1 checkable, -2 driving, -3 returning and -4 return
     * delayed. Set by updateWidgetState, and read by ServiceHandler for the text and by the loop
     * for its sleep time.
     */
    public int reservationState;
    /**
     * Zero means no reservation (applyReservation(null) resets them); start and end are compared
     * with System.currentTimeMillis() when the message is built.
     */
    public long reservationId, reservationStart, reservationEnd;
    /**
     * widgetJobActive is true after a widget-job intent starts a thread and false after a dismiss;
     * while true, updateNotification ignores notificationSuppressed.
     */
    public boolean userInactive, widgetJobActive;
    public NotificationManagerCompat notificationManager;
    public Notification notification;
    /**
     * Static, so it is shared across service instances and with the background thread; onCreate
     * loads it from preferences.
     */
    public static boolean notificationSuppressed;
    /**
     * Current background loop; each widget-job start replaces it after stopping the old one.
     */
    public PinnedWidgetThread widgetThread;
    /**
     * Collapsed and expanded remote views, created anew in showNotification and set to null when
     * the reservation is cleared, so every user null-checks them.
     */
    public NotificationMobilekey smallNotification, bigNotification;

    /**
     * Created at field init, so it uses the looper of the thread that constructs the service, the
     * main thread for an Android service.
     */
    public final ServiceHandler handler = new ServiceHandler(this);
    public static class ServiceHandler extends Handler {

        /**
         * A weak reference lets the service be collected while messages are still queued.
         */
        public final WeakReference<PinnedWidgetJobService> weakRef;
        public ServiceHandler(PinnedWidgetJobService service) {
            weakRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // If the service is gone, the message is dropped.
            PinnedWidgetJobService service = weakRef.get();
            if (service != null) {
                switch (msg.what) {
                    case MSG_UPDATE:
                        String tripId = null;
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            // Same key the loop writes in run(); a missing bundle leaves the trip
                            // id null.
                            tripId = bundle.getString(Reserved.class.getName());
                        }
                        if (service.smallNotification != null) {
                            service.smallNotification.setMobilekeyId(tripId);
                        }
                        if (service.bigNotification != null) {
                            String message = null;
                            // Text is built only when both times are set and start precedes end;
                            // otherwise null is written into the message view.
                            if (service.reservationStart > 0 && service.reservationEnd > 0
                                    && service.reservationStart < service.reservationEnd) {
                                long now = System.currentTimeMillis();
                                switch (service.reservationState) {
                                    // Return delayed: shows the span from reservationEnd to now,
                                    // that is, time past the end.
                                    case -4:
                                        message = service.getString(R.string.title_mobilekey_return_delay,
                                                DateUtils.formatDurationBetween(service.reservationEnd, now));
                                        break;
                                    // Returning and driving both show the time left until
                                    // reservationEnd.
                                    case -3:
                                        message = service.getString(R.string.title_mobilekey_ready_return,
                                                DateUtils.formatDurationBetween(now, service.reservationEnd));
                                        break;
                                    case -2:
                                        message = service.getString(R.string.title_mobilekey_driving,
                                                DateUtils.formatDurationBetween(now, service.reservationEnd));
                                        break;
                                    // Once now passes reservationStart, the delayed text (which
                                    // has no duration) is used; before that, the time left until
                                    // start is shown.
                                    case -1:
                                        message = now > service.reservationStart
                                                ? service.getString(R.string.title_mobilekey_checkable_delayed)
                                                : service.getString(R.string.title_mobilekey_checkable,
                                                DateUtils.formatDurationBetween(now, service.reservationStart));
                                        break;
                                    // Any other state value leaves message null.
                                    case 0:
                                        message = service.getString(R.string.title_mobilekey_standby,
                                                DateUtils.formatDurationBetween(now, service.reservationStart));
                                        break;
                                }
                            }
                            service.bigNotification.setMobilekeyId(tripId);
                            service.bigNotification.setTextViewText(R.id.message, message);
                            // Re-posts so the new text appears; only the expanded view gets the
                            // text, the collapsed one only the trip id.
                            service.refreshNotification();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Stamps the current time and re-posts under the same id; does nothing before the first
     * showNotification, or while suppressed.
     */
    public final void refreshNotification() {
        if (notification != null && notificationManager != null) {
            notification.when = System.currentTimeMillis();
            if (!notificationSuppressed) {
                notificationManager.notify(NOTI_ID_CONTROLLER, notification);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Only the exact stored string "Y" counts as suppressed; a missing value leaves the
        // notification allowed.
        notificationSuppressed = "Y".equals(PreferenceStore.getInstance().get(App.appContext
                .getString(R.string.hkey_service_notification)));
        // Channels exist only from API 26; "widget" is the channel id the builder uses in
        // showNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels channels = new NotificationChannels(this);
            channels.ensureChannel("widget");
        }
        notificationManager = NotificationManagerCompat.from(this);
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        // Dismiss: persist the suppression, clear widgetJobActive, stop the loop and drop its
        // pending updates.
        if (getString(R.string.intent_action_notification_dismiss).equals(action)) {
            notificationSuppressed = true;
            PreferenceStore.getInstance().put(App.appContext.getString(R.string.hkey_service_notification), StringCrypto.F_Y);
            widgetJobActive = false;
            if (widgetThread != null) {
                // The loop exits after its current sleep, since run() checks this flag only
                // between ticks.
                widgetThread.running = false;
                if (widgetThread.handler != null) {
                    // This handler is the service's ServiceHandler, so this clears every queued
                    // MSG_UPDATE.
                    widgetThread.handler.removeCallbacksAndMessages(null);
                }
                widgetThread.release();
            }
        } else if (getString(R.string.intent_action_widget_job).equals(action)) {
            boolean available = false;
            // Looks for a live thread carrying this service's name, and only the first match
            // counts. A new loop is started when none exists or when that thread is alive and
            // WAITING; otherwise the current one keeps running.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals(PinnedWidgetJobService.class.getSimpleName())) {
                    available = !(thread.isAlive() && thread.getState().equals(Thread.State.WAITING));
                    break;
                }
            }
            if (!available) {
                widgetJobActive = true;
                if (widgetThread != null) {
                    widgetThread.running = false;
                    if (widgetThread.handler != null) {
                        widgetThread.handler.removeCallbacksAndMessages(null);
                    }
                    widgetThread.release();
                }
                // The old loop is told to stop and its subscriptions released first; the new
                // thread's constructor makes fresh subscriptions.
                widgetThread = new PinnedWidgetThread(PinnedWidgetJobService.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND, handler);
                widgetThread.start();
            }
        }
    }

    /**
     * Non-static inner class, so the loop and its callbacks read and write the service's fields
     * directly.
     */
    public class PinnedWidgetThread extends HandlerThread {

        // Lets the result receiver reach the owning service.
        final PinnedWidgetJobService outer = PinnedWidgetJobService.this;
        public boolean running = true;
        public Disposable userDisposable, reservationDisposable;
        public ReservationStatusWatcher keyRequest;
        public String tripId;
        /**
         * The service's ServiceHandler, not a handler on this thread.
         */
        public Handler handler;

        public PinnedWidgetThread(String name, int priority, Handler handler) {
            super(name, priority);
            this.handler = handler;
            release();
            // Streams subscribe on the io scheduler but deliver on the service handler's looper,
            // so their callbacks change service state on the same thread as ServiceHandler.
            userDisposable = AppPreferences.observeUser()
                    .observeOn(AndroidSchedulers.from(handler.getLooper()))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(user -> {
                        // True for a non-null user who is not logged out.
                        userInactive = user != null && !user.isLoggedOut();
                        if (!notificationSuppressed) {
                            // Each user emission clears the notification unless suppressed; the
                            // reservation stream and watcher bring it back.
                            cancelNotification();
                        }
                        // The reservation stream is subscribed once and kept while it is still
                        // live.
                        if (reservationDisposable == null || reservationDisposable.isDisposed()) {
                            reservationDisposable = AppPreferences.observeReservation()
                                    .observeOn(AndroidSchedulers.from(handler.getLooper()))
                                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                    .subscribe(reservation -> {
                                        // An incomplete reservation is handled the same as none.
                                        if (reservation == null || reservation.isIncomplete()) {
                                            applyReservation(null);
                                        } else {
                                            applyReservation(reservation);
                                        }
                                    });
                        }
                    });
        }

        @Override
        public boolean quit() {
            // Returns true without stopping anything; the loop stops through running, interruption
            // or release.
            return true;
        }

        /**
         * Disposes both stream subscriptions and the watcher; running is left unchanged.
         */
        public final void release() {
            if (userDisposable != null) {
                userDisposable.dispose();
            }
            if (reservationDisposable != null) {
                reservationDisposable.dispose();
            }
            cancelKeyRequest();
        }

        /**
         * Replaces HandlerThread's message loop with a polling loop that only posts ticks to the
         * service handler.
         */
        @Override
        public void run() {
            while (running) {
                if (handler != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString(Reserved.class.getName(), tripId);
                    Message msg = handler.obtainMessage(MSG_UPDATE);
                    msg.setData(bundle);
                    handler.sendMessage(msg);
                }
                try {
                    // Example: state -2 sleeps 10000 ms; state -1 with reservationId 5 sleeps
                    // 30000 ms; no reservation sleeps 60000 ms.
                    Thread.sleep(reservationState <= -2 ? 10000 : reservationId > 0 ? 30000 : 60000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    running = false;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    release();
                }
            }
        }

        /**
         * Clears the result text on the expanded view and re-posts; the receiver calls it two
         * seconds after a command finishes.
         */
        public void pushState() {
            if (bigNotification != null) {
                bigNotification.showResultText(false, null);
            }
            refreshNotification();
        }

        public final void applyReservation(Reservation reservation) {
            if (reservation != null) {
                // Any earlier watcher is unsubscribed before being replaced.
                cancelKeyRequest();
                reservationId = reservation.id;
                reservationStart = reservation.start_at;
                reservationEnd = reservation.end_at;

                // A new reservation lifts the in-memory suppression; the stored preference is left
                // as it is.
                notificationSuppressed = false;

                Car assess = reservation.assignment;
                tripId = assess != null ? assess.trip_id : null;
                keyRequest = new ReservationStatusWatcher(App.appContext, reservation.id);
                // The lambda reads the tripId field at each emission; errors are only printed.
                keyRequest.subscribe(state -> updateWidgetState(state, tripId), Throwable::printStackTrace);
            } else {
                // No reservation: disposes both views' subscriptions, resets every reservation
                // field to zero or null and cancels the notification, after which ticks skip the
                // expanded-view update.
                cancelKeyRequest();
                if (smallNotification != null) {
                    smallNotification.mobilekeyId = null;
                    if (smallNotification.disposables != null) {
                        smallNotification.disposables.dispose();
                    }
                }
                if (bigNotification != null) {
                    bigNotification.mobilekeyId = null;
                    if (bigNotification.disposables != null) {
                        bigNotification.disposables.dispose();
                    }
                }
                reservationState = 0;
                reservationId = 0;
                reservationStart = 0;
                reservationEnd = 0;
                tripId = null;
                smallNotification = null;
                bigNotification = null;
                cancelNotification();
            }
        }

        public final void cancelKeyRequest() {
            if (keyRequest != null) {
                keyRequest.unsubscribe();
            }
        }
    }

    /**
     * Applies lock, unlock or emergency to the expanded view when expand is true, else to the
     * collapsed one, marks that command as in progress and re-posts. The other view is not
     * changed; an empty or unknown action does nothing.
     */
    public final void handleLockAction(String action, boolean expand) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(getString(R.string.intent_action_lock))) {
            if (expand) {
                if (bigNotification != null) {
                    bigNotification.lock();
                    bigNotification.updateCommandState(KeyCommand.LOCK, true, false);
                }
            } else {
                if (smallNotification != null) {
                    smallNotification.lock();
                    smallNotification.updateCommandState(KeyCommand.LOCK, true, false);
                }
            }
            refreshNotification();
        } else if (action.equals(getString(R.string.intent_action_unlock))) {
            if (expand) {
                if (bigNotification != null) {
                    bigNotification.unlock();
                    bigNotification.updateCommandState(KeyCommand.UNLOCK, true, false);
                }
            } else {
                if (smallNotification != null) {
                    smallNotification.unlock();
                    smallNotification.updateCommandState(KeyCommand.UNLOCK, true, false);
                }
            }
            refreshNotification();
        } else if (action.equals(getString(R.string.intent_action_emergency))) {
            if (expand) {
                if (bigNotification != null) {
                    bigNotification.emergency();
                    bigNotification.updateCommandState(KeyCommand.EMERGENCY, true, false);
                }
            } else {
                if (smallNotification != null) {
                    smallNotification.emergency();
                    smallNotification.updateCommandState(KeyCommand.EMERGENCY, true, false);
                }
            }
            refreshNotification();
        }
    }

    /**
     * Entry point for callers; the intent's action selects dismiss or widget-job handling in
     * onHandleWork.
     */
    public static void enqueueWidgetJob(Context context, Intent work) {
        enqueueWork(context, PinnedWidgetJobService.class, JOB_ID, work);
    }

    public final void updateWidgetState(String state, String tripId) {
        // Returned and canceled reset the state and cancel the notification.
        if ("returned".equals(state)
                || "canceled".equals(state)) {
            reservationState = 0;
            updateNotification(false, null);
        } else {
            // States not listed leave reservationState and the notification unchanged.
            switch (state) {
                case "not_standby":
                case "standby":
                case "on_hold":
                case "start":
                    reservationState = 0;
                    updateNotification(false, tripId);
                    break;
                case "agreement_requested":
                case "key_issued":
                case "check_delaying":
                    reservationState = -1;
                    updateNotification(false, tripId);
                    break;
                // Only driving, returning and return_delaying show the notification; every other
                // listed state cancels it.
                case "driving":
                    reservationState = -2;
                    updateNotification(true, tripId);
                    break;
                case "returning":
                    reservationState = -3;
                    updateNotification(true, tripId);
                    break;
                case "return_delaying":
                    reservationState = -4;
                    updateNotification(true, tripId);
                    break;
            }
        }
    }

    /**
     * With the widget job active, shows or cancels regardless of suppression; otherwise does
     * nothing while suppressed. Example: suppressed, job inactive, driving: nothing happens.
     */
    public final void updateNotification(boolean driving, String tripId) {
        if (widgetJobActive) {
            if (driving) {
                showNotification(tripId);
            } else {
                cancelNotification();
            }
        } else {
            if (!notificationSuppressed) {
                if (driving) {
                    showNotification(tripId);
                } else {
                    cancelNotification();
                }
            }
        }
    }

    /**
     * Builds new remote views each time, replacing those the handler and lock actions use, and
     * posts without checking suppression.
     */
    public final void showNotification(String tripId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "widget")
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setSmallIcon(R.drawable.ic_notice_car_w)
                .setAutoCancel(false)
                .setOngoing(false)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setGroupSummary(true)
                .setGroup(GROUP_TAG)
                .setSortKey("");

        // Removing the notification broadcasts the dismiss action inside this package, which the
        // receiver turns into an interrupt of the loop.
        Intent dismiss = new Intent();
        dismiss.setAction(getString(R.string.intent_action_notification_dismiss));
        dismiss.setPackage(getPackageName());
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for the same request code and intent,
        // updating its extras.
        builder.setDeleteIntent(PendingIntent.getBroadcast(
                this, 9, dismiss, PendingIntent.FLAG_UPDATE_CURRENT));

        smallNotification = new NotificationMobilekey(this, getPackageName(), R.layout.view_remote_mobilekey_small2, false);
        smallNotification.setMobilekeyId(tripId);
        bigNotification = new NotificationMobilekey(this, getPackageName(), R.layout.view_remote_mobilekey2, true);
        bigNotification.setMobilekeyId(tripId);

        builder.setCustomContentView(smallNotification);
        builder.setCustomBigContentView(bigNotification);

        notification = builder.build();
        notificationManager.notify(NOTI_ID_CONTROLLER, notification);
    }

    /**
     * Cancels even while suppressed.
     */
    public final void cancelNotification() {
        notificationManager.cancel(NOTI_ID_CONTROLLER);
    }
}
