/*
 * Builds the remote views for a mobile key notification with unlock, lock, emergency and
 * reservation buttons, and runs the key commands those buttons lead to. Button taps fire
 * broadcasts that carry the key id and the layout variant. lock, unlock and emergency call the API
 * on a background thread and broadcast one "command done" action with the command and a success
 * flag. Pending flags drop repeat calls while a request is in flight: lock and unlock share one
 * flag, and emergency has its own. updateCommandState switches each button between its progress
 * view and its label. Result text appears only in the expandable variant.
 */
package kr.co.priratra.neivee.control.home;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import app.network.api.ApiClient;
import app.network.api.ApiErrorHandler;
import app.common.constant.KeyCommand;
import app.common.constant.DeepLinkUrls;
import app.common.constant.Reserved;
import app.async.UriRouter;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.Lock;
import kr.co.priratra.neivee.models.response.Error;

public class NotificationMobilekey extends RemoteViews {

    /**
     * Used to read strings, to resolve deep-link intents and by the API error handlers.
     */
    public Context context;
    /**
     * Holds every command subscription so that finalize can dispose of them together.
     */
    public CompositeDisposable disposables;
    /**
     * Fixed at construction. It offsets broadcast request codes by 10 and decides whether result
     * text is shown.
     */
    public final boolean expandable;
    /**
     * Shared by lock and unlock, so one door command must finish before either can start again.
     */
    public boolean commandPending = false;
    /**
     * Written into each action intent when updateViews runs. While it is null or empty,
     * hasMobilekey is false and every command is ignored.
     */
    public String mobilekeyId;
    public boolean emergencyPending = false;

    public NotificationMobilekey(Context context, String packageName, int layoutId, boolean expandable) {
        super(packageName, layoutId);
        this.context = context;
        this.expandable = expandable;
        disposables = new CompositeDisposable();

        // The icon opens the "home" deep link, with the app package set so only this app resolves
        // it.
        Intent intent = UriRouter.resolveIntent(this.context, DeepLinkUrls.contentUriBuilder().appendPath("home").build());
        intent.putExtra("isGcm", true);
        intent.setPackage(App.appContext.getPackageName());

        // Request code 0 with FLAG_UPDATE_CURRENT reuses any matching pending intent and replaces
        // its extras.
        setOnClickPendingIntent(R.id.icon, PendingIntent.getActivity(App.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        // Called here so the buttons are wired at once. Until setMobilekeyId runs, the action
        // intents carry a null key id.
        updateViews();
    }

    @Override
    public void finalize() throws Throwable {
        // Subscriptions that are still running are cancelled when the object is collected.
        if (disposables != null)
            disposables.dispose();
        super.finalize();
    }

    public void emergency() {
        // A second tap while the first request is in flight does nothing, and so does a tap with
        // no key id.
        if (!emergencyPending && hasMobilekey()) {
            emergencyPending = true;
            Completable completable = ApiClient.getInstance().updateTripHazard(mobilekeyId);
            if (completable == null)
                throw new IllegalArgumentException("No completable object.");
            // The work runs on the io scheduler but its results arrive on the main thread, so the
            // flag reset and the broadcasts both happen there. doOnTerminate clears the flag on
            // both success and error.
            disposables.add(completable
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .doOnTerminate(() -> emergencyPending = false)
                                     .subscribe(() -> broadcastCommandResult(
                                             App.appContext.getString(R.string.intent_action_widget_command_done), KeyCommand.EMERGENCY, true),
                                             new ApiErrorHandler(context) {
                                                 @Override
                                                 public void handleError(boolean tokenError, Error cError,
                                                                         Throwable throwable) {
                                                     // A failure sends the same done action with false.
                                                     // The error details passed to the handler are not
                                                     // used.
                                                     notifyCommandResult(NotificationMobilekey.this, App.appContext.getString(R.string.intent_action_widget_command_done), KeyCommand.EMERGENCY, false);
                                                 }
                                             }));
        }
    }

    public void lock() {
        if (!commandPending && hasMobilekey()) {
            commandPending = true;
            // Lock(true) asks for the door to be locked; unlock sends Lock(false) to the same
            // endpoint.
            Completable completable = ApiClient.getInstance().updateTripDoor(mobilekeyId, new Lock(true));
            if (completable == null)
                throw new IllegalArgumentException("No completable object.");
            disposables.add(completable
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .doOnTerminate(() -> commandPending = false)
                                     .subscribe(() -> broadcastCommandResult(
                                             App.appContext.getString(R.string.intent_action_widget_command_done), KeyCommand.LOCK, true),
                                             new ApiErrorHandler(context) {
                                                 @Override
                                                 public void handleError(boolean tokenError, Error cError,
                                                                         Throwable throwable) {
                                                     // Failure is reported under LOCK with false, in the
                                                     // same way emergency reports its failures.
                                                     notifyCommandResult(NotificationMobilekey.this, App.appContext.getString(R.string.intent_action_widget_command_done), KeyCommand.LOCK, false);
                                                 }
                                             }));
        }
    }

    public void unlock() {
        if (!commandPending && hasMobilekey()) {
            commandPending = true;
            Completable completable = ApiClient.getInstance().updateTripDoor(mobilekeyId, new Lock(false));
            if (completable == null)
                throw new IllegalArgumentException("No completable object.");
            disposables.add(completable
                                     .subscribeOn(Schedulers.io())
                                     .observeOn(AndroidSchedulers.mainThread())
                                     .doOnTerminate(() -> commandPending = false)
                                     .subscribe(() -> broadcastCommandResult(
                                             App.appContext.getString(R.string.intent_action_widget_command_done), KeyCommand.UNLOCK, true),
                                             new ApiErrorHandler(context) {
                                                 @Override
                                                 public void handleError(boolean tokenError, Error cError,
                                                                         Throwable throwable) {
                                                     // Failure is reported under UNLOCK with false.
                                                     notifyCommandResult(NotificationMobilekey.this, App.appContext.getString(R.string.intent_action_widget_command_done), KeyCommand.UNLOCK, false);
                                                 }
                                             }));
        }
    }

    /**
     * Also rebuilds the action intents, so it must run again after the key id changes for taps to
     * carry the new id.
     */
    public final void updateViews() {
        Context appContext = App.appContext;
        setTextViewText(R.id.tv_open, appContext.getString(R.string.key_menu_unlock));
        setTextViewText(R.id.tv_lock, appContext.getString(R.string.key_menu_lock));
        setTextViewText(R.id.tv_emergency, appContext.getString(R.string.key_menu_emergency));
        setTextViewText(R.id.tv_reservation, appContext.getString(R.string.key_menu_reservation));
        // Request codes are 2 for unlock, 1 for lock and 4 for emergency. The expandable variant
        // makes them 12, 11 and 14.
        setOnClickPendingIntent(R.id.open, createActionIntent(context.getString(R.string.intent_action_unlock), 2));
        setOnClickPendingIntent(R.id.lock, createActionIntent(context.getString(R.string.intent_action_lock), 1));
        setOnClickPendingIntent(R.id.emergency, createActionIntent(context.getString(R.string.intent_action_emergency), 4));

        // The reservation button opens the "mobilekey" deep link, marked with "from_widget" so the
        // target can tell where it came from.
        Intent intent = UriRouter.resolveIntent(context, DeepLinkUrls.contentUriBuilder().appendPath("mobilekey").build());
        intent.putExtra("isGcm", true);
        intent.putExtra("from_widget", true);
        intent.setPackage(App.appContext.getPackageName());
        setOnClickPendingIntent(R.id.reservation, PendingIntent.getActivity(App.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public final boolean hasMobilekey() {
        return !TextUtils.isEmpty(mobilekeyId);
    }

    /**
     * Pending-intent matching ignores extras. Without the offset, a collapsed and an expanded
     * intent with the same action would share one pending intent, and FLAG_UPDATE_CURRENT would
     * overwrite the other variant's "expand" extra.
     */
    public final PendingIntent createActionIntent(String action, int id) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("expand", expandable);
        intent.putExtra(Reserved.class.getName(), mobilekeyId);
        intent.setPackage(App.appContext.getPackageName());
        // The expanded layout uses separate request codes
        return PendingIntent.getBroadcast(App.appContext, expandable ? id + 10 : id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * When isCompleted is true, the command's progress view is shown and its label hidden. When
     * false, the label returns and, for unlock or lock, result text appears: with isGcm true an
     * unlock shows alert_success_open_door, otherwise toast_error_unlock_failed. Any command other
     * than UNLOCK or LOCK uses the emergency views and never sets result text.
     */
    public void updateCommandState(KeyCommand command, boolean isCompleted, boolean isGcm) {
        if (command == KeyCommand.UNLOCK) {
            setProgressVisible(R.id.progress_open, R.id.tv_open, isCompleted);
            if (!isCompleted)
                showResultText(true,
                               isGcm ? context.getString(R.string.alert_success_open_door) : context.getString(R.string.toast_error_unlock_failed));
        } else if (command == KeyCommand.LOCK) {
            setProgressVisible(R.id.progress_lock, R.id.tv_lock, isCompleted);
            if (!isCompleted)
                showResultText(true,
                               isGcm ? context.getString(R.string.alert_success_lock_door) : context.getString(R.string.toast_error_lock_failed));
        } else
            setProgressVisible(R.id.progress_emergency, R.id.tv_emergency, isCompleted);
    }

    /**
     * The two views are always given opposite visibilities.
     */
    public final void setProgressVisible(int progressRes, int textRes, boolean completed) {
        setViewVisibility(progressRes, completed ? View.VISIBLE : View.GONE);
        setViewVisibility(textRes, completed ? View.GONE : View.VISIBLE);
    }

    public void showResultText(boolean show, CharSequence text) {
        // The collapsed variant never touches the result view.
        if (!expandable)
            return;

        setTextViewText(R.id.result, text);
        setViewVisibility(R.id.result, show ? View.VISIBLE : View.GONE);
    }

    public void setMobilekeyId(String mobilekeyId) {
        this.mobilekeyId = mobilekeyId;
        updateViews();
    }

    /**
     * The command is stored under KeyCommand's simple name and the outcome under "cmd_result". The
     * broadcast is limited to this app's package.
     */
    public final void broadcastCommandResult(String action, KeyCommand command, boolean result) {
        Intent intent = new Intent(action);
        intent.setPackage(App.appContext.getPackageName());
        intent.putExtra(KeyCommand.class.getSimpleName(), command);
        intent.putExtra("cmd_result", result);
        App.appContext.sendBroadcast(intent);
    }

    // Used by the anonymous error handlers
    public static void notifyCommandResult(NotificationMobilekey context, String action, KeyCommand command, boolean result) {
        context.broadcastCommandResult(action, command, result);
    }
}
