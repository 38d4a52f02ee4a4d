/*
 * Supplies the shared base for the app's activities: each lifecycle callback is pushed into a
 * BehaviorSubject that backs the RxLifecycle transformers, and subscriptions are collected in one
 * CompositeDisposable that onDestroy disposes. In onCreate the activity subscribes to the app
 * event bus, so a StartEvent finishes it and a selected SelectEvent, arriving while it is resumed,
 * raises the rooted-device alert. Dismissing that alert ends in logout(), which clears preferences
 * and posts a StartEvent. Screens that opt in are added to a JSON set in preferences in onCreate
 * and removed from it in onDestroy. The remaining methods are dialog, toast, snackbar and sign-in
 * helpers for subclasses.
 */
package kr.co.priratra.neivee.control.base.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.network.api.ApiClient;
import app.event.bus.EventBus;
import app.event.bus.SelectEvent;
import app.event.bus.StartEvent;
import app.prefs.PreferenceStore;
import app.prefs.Prefs;
import app.ui.CrashHandler;
import app.ui.activity.ErrorCallback;
import app.ui2.ToastWrapper;
import app.async.AppHelper;
import app.async.AppPreferences;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.snackbar.Snackbar;

import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;
import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.control.start.SignInActivity2;
import kr.co.priratra.neivee.models.Auth;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.ScreenSet;
import kr.co.priratra.neivee.models.User;

/**
 * 액티비티(Activity)들이 상속받는 기본(부모) 액티비티(Activity).
 *
 * @see CrashHandler
 */
@SuppressWarnings("unused")
public abstract class BaseActivity extends AppCompatActivity implements com.trello.rxlifecycle3.LifecycleProvider<ActivityEvent> {

    /**
     * Current contextual action mode, set in onActionModeStarted and reset to null in
     * onActionModeFinished, so finishActionMode only acts while one is open.
     */
    public ActionMode actionMode;

    /**
     * Created lazily by addDisposable and disposed in onDestroy but not reset there, so with
     * RxJava's CompositeDisposable a disposable added after onDestroy is disposed at once.
     */
    public CompositeDisposable disposables;
    /**
     * Holds the latest lifecycle event; a BehaviorSubject replays its last value, so getValue()
     * and new subscribers see the current state, which the SelectEvent handler and the lifecycle
     * transformers rely on.
     */
    public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    /**
     * Built once in showRootedDeviceAlert and reused on later calls; dismissed in onDestroy.
     */
    public AlertDialog rootedDeviceDialog;
    /**
     * Only one message dialog is kept, since showAlertDialogWithButtons dismisses the previous one
     * before replacing it.
     */
    public AlertDialog messageDialog;
    /**
     * Reused across showProgressDialog calls; dismissProgressDialog only hides it.
     */
    public ProgressDialog progressDialog;
    public Snackbar snackbar;

    //------------------------------------------------------------------------------------------
    // Lifecycle.
    //------------------------------------------------------------------------------------------


    /**
     * Unless {@link #isFinishOnLogoutEnabled()} is overridden to return <tt>false</tt>,
     * <tt>BaseActivity</tt> subscribes to {@link StartEvent} and finishes the current activity
     * on its first emission.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new CrashHandler(this);

        // CREATE is pushed right after super.onCreate, so the lifecycle state is already CREATE
        // when the bus subscriptions below are composed with bindUntilEvent.
        lifecycleSubject.onNext(ActivityEvent.CREATE);

        if (isFinishOnLogoutEnabled()) {
            // take(1) means only the first StartEvent finishes this activity. The subscription is
            // composed with bindUntilEvent(DESTROY) on the lifecycle subject.
            addDisposable(EventBus.instance.ofType(StartEvent.class)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .take(1)
                    .subscribe(event -> finish()));
        }

        // Only the first SelectEvent is taken, so if its selected flag is false or the activity is
        // not resumed at that moment, no alert is shown and later SelectEvents are ignored by this
        // instance.
        if (isRootCheckEnabled()) {
            addDisposable(EventBus.instance.ofType(SelectEvent.class)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .take(1)
                    .subscribe(event -> {
                        if (event.selected) {
                            // getValue() returns the last event pushed into the subject, so RESUME
                            // here means the activity is between onResume and onPause.
                            ActivityEvent lifecycleEvent = lifecycleSubject.getValue();

                            if (lifecycleEvent == ActivityEvent.RESUME) {
                                showRootedDeviceAlert();
                            }
                        }
                    }));
        }

        // 마지막으로 재생성되어야 할 화면을 기록한다.
        if (isScreenTracked()) {
            // This screen's name is added to the stored set, which is written back as JSON under
            // the last-screen key; onDestroy removes the same name, so the stored set lists
            // tracked screens created and not yet destroyed.
            String screenName = getScreenName();
            ScreenSet set = AppHelper.getLastScreen();
            set.getSet().add(screenName);

            String setJson = Model.toJson2(set, ScreenSet.class);
            Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_last_screen)).set(setJson);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    public void onPause() {
        // PAUSE is pushed before super.onPause, so subscriptions bound with bindToLifecycle during
        // RESUME end before the framework's pause work runs.
        lifecycleSubject.onNext(ActivityEvent.PAUSE);

        // Any open action mode is closed whenever the activity leaves the foreground.
        finishActionMode();
        super.onPause();
    }

    @Override
    public void onStop() {
        // STOP is pushed before super.onStop, ending streams bound until STOP first.
        lifecycleSubject.onNext(ActivityEvent.STOP);

        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Emitted first, so subscriptions bound until DESTROY get DESTROY before the
        // dialogs are dismissed and the disposables are cleared below.
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        // The message and progress dialogs are dismissed here so they do not stay attached to a
        // destroyed window.
        dismissMessageDialog();
        dismissProgressDialog();

        if (isScreenTracked()) {
            // 마지막으로 재생성되어야 할 화면에서 제거한다.
            String screenName = getScreenName();
            ScreenSet set = AppHelper.getLastScreen();
            // Removes only this screen's name, mirroring the add made in onCreate.
            set.getSet().remove(screenName);

            String setJson = Model.toJson2(set, ScreenSet.class);
            Prefs.get(App.appContext).getString(App.appContext.getString(R.string.hkey_last_screen)).set(setJson);
        }

        if (disposables != null) {
            // Disposes every subscription added through addDisposable, including the event bus
            // subscriptions from onCreate.
            disposables.dispose();
        }

        if (rootedDeviceDialog != null) {
            // If the alert is still showing, dismiss() runs the OnDismissListener that
            // showRootedDeviceAlert set on it.
            rootedDeviceDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Both finish paths close an open action mode first, as onPause does.
        finishActionMode();
        super.finish();
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        super.onActionModeFinished(mode);
        // Cleared so finishActionMode does not act on a mode that has already ended.
        actionMode = null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        actionMode = mode;
    }

    @Override
    public void supportFinishAfterTransition() {
        finishActionMode();
        super.supportFinishAfterTransition();
    }

    public final void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    //------------------------------------------------------------------------------------------
    // Application session management.
    //------------------------------------------------------------------------------------------


    /**
     * <p>Shows the rooted-device alert. When it is dismissed, a signed-in user is logged out
     * on the server first and then locally; otherwise only the local logout runs.</p>
     */
    public void showRootedDeviceAlert() {
        // runOnUiThread lets callers invoke this from any thread; when already on the UI thread
        // the block runs immediately.
        runOnUiThread(() -> {
            if (rootedDeviceDialog == null) {
                rootedDeviceDialog = new AlertDialog.Builder(BaseActivity.this)
                        .setMessage(R.string.alert_rooted_device)
                        .setNeutralButton(R.string.confirm, null)
                        .create();
            }

            // The listener is replaced on every call and fires whether the user taps confirm or
            // the dialog is dismissed another way.
            rootedDeviceDialog.setOnDismissListener(dialog -> {
                // A positive stored user id marks a signed-in user; an id of 0 skips the server
                // call and goes straight to the local logout.
                long userId = AppPreferences.getUserId();
                if (userId > 0) {
                    // A non-cancelable progress dialog covers the screen while the server logout
                    // runs.
                    showProgressDialog("", false);
                    Completable completable = ApiClient.getInstance().logout();
                    if (completable == null) {
                        throw new IllegalArgumentException("No completable object.");
                    } else {
                        // The request runs on the io scheduler and reports on the main thread;
                        // doOnTerminate runs on both success and error, so the progress dialog is
                        // hidden and the local logout happens even when the server call fails,
                        // while the error itself goes to ErrorCallback.
                        addDisposable(completable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                                .doOnTerminate(() -> {
                                    dismissProgressDialog();
                                    logout();
                                })
                                .subscribe(() -> {}, new ErrorCallback(this, BaseActivity.this)));
                    }
                } else {
                    logout();
                }
            });

            rootedDeviceDialog.show();
        });
    }

    /**
     * Clears the stored preferences and posts a {@link StartEvent}.
     */
    public void logout() {
        SharedPreferences sharedPreferences = PreferenceStore.getInstance().sharedPreferences;
        if (sharedPreferences != null) {
            // commit() writes synchronously, so preferences are already empty when the StartEvent
            // below reaches its subscribers.
            sharedPreferences.edit().clear().commit();
        }
        // Each live BaseActivity that kept isFinishOnLogoutEnabled true and has not yet taken a
        // StartEvent finishes on this emission, including this activity.
        EventBus.instance.subject.onNext(new StartEvent());
    }

    /**
     * <p>Returns the name of this screen.</p>
     * <p>The default implementation returns the class name of this activity.</p>
     *
     * @return Again, the name of this screen.
     */
    public @NonNull
    String getScreenName() {
        // For example, SignInActivity2 yields "SignInActivity2"; this is the name the screen
        // tracking adds and removes.
        return getClass().getSimpleName();
    }


    //------------------------------------------------------------------------------------------
    // RxJava.
    //------------------------------------------------------------------------------------------


    @NonNull
    @Override
    public Observable<ActivityEvent> lifecycle() {
        // hide() gives callers an Observable they cannot cast back to the subject, so only this
        // class pushes lifecycle events.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        // The transformer ends the stream when the given event is pushed, for example DESTROY for
        // the bus subscriptions in onCreate.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // RxLifecycle picks the ending event from the current state: a stream bound during CREATE
        // ends at DESTROY, during START at STOP, and during RESUME at PAUSE.
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }


    //------------------------------------------------------------------------------------------
    // Miscellaneous.
    //------------------------------------------------------------------------------------------


    /**
     * @return <tt>true</tt> by default, which finishes this activity when a {@link StartEvent}
     * is posted.
     * @see #onCreate(Bundle)
     */
    public boolean isFinishOnLogoutEnabled() {
        return true;
    }

    /**
     * @return <tt>true</tt> by default, which shows the rooted-device alert when a matching
     * {@link SelectEvent} arrives while this activity is resumed.
     * @see #onCreate(Bundle)
     */
    public boolean isRootCheckEnabled() {
        return true;
    }

    /**
     * <p>Returns whether this screen is recorded in the last-screen preference while it exists.</p>
     *
     * @return <tt>false</tt> by default. Returns <tt>true</tt> to have current screen
     * tracked.
     */
    public boolean isScreenTracked() {
        return false;
    }

    /**
     * @return <tt>true</tt> when the application's running on API Level 21(Lollipop) or later.
     * Otherwise, <tt>false</tt>.
     */
    public boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Takes a disposable out of the disposable container of this activity.
     *
     * @param disposable A disposable to remove from the disposable container belongs to this activity.
     */
    public void removeDisposable(Disposable disposable) {
        if (disposables != null && disposable != null) {
            // In RxJava 2, CompositeDisposable.remove also disposes the removed item, so this
            // stops the subscription as well as dropping it.
            disposables.remove(disposable);
        }
    }

    /**
     * @param disposable A disposable to add to the disposable container of this activity.
     */
    public void addDisposable(@NonNull Disposable disposable) {
        if (disposables == null) {
            // Created on first use, so an activity that never subscribes never allocates a
            // container.
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    public void logAnalyticsEvent(@NonNull String name, Bundle bundle) {
        // Skipped without error when the app-wide analytics instance has not been set.
        if (App.analytics != null) {
            App.analytics.logEvent(name, bundle);
        }
    }

    /**
     * <p>Sends any exception to Crashlytics.</p>
     *
     * @param t An occurred throwable.
     * @see Crashlytics#logException(Throwable)
     */
    public void logException(Throwable t) {
        if (t != null) {
            Crashlytics.logException(t);
        }
    }


    //------------------------------------------------------------------------------------------
    // User feedbacks.
    //------------------------------------------------------------------------------------------


    public void showAlertDialog(CharSequence message) {
        // Zero for both button ids selects the single OK button branch, and the dialog is
        // cancelable.
        showAlertDialogWithButtons(message, 0, 0, true, null, null, null);
    }

    public void showAlertDialogWithButtons(
            CharSequence message, int positiveButtonText, int negativeButtonText,
            boolean cancelable, DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnDismissListener listener) {

        if (messageDialog != null) {
            // dismiss() on a showing dialog also runs that dialog's own dismiss listener.
            messageDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
        builder.setMessage(message)
                .setCancelable(cancelable);

        // Button arguments are string resource ids where 0 means absent: positive R.string.confirm
        // with negative 0 gives one positive button, and 0 for both gives a neutral OK button that
        // still uses positiveClickListener.
        if (positiveButtonText > 0 || negativeButtonText > 0) {
            if (negativeButtonText > 0) {
                builder.setNegativeButton(negativeButtonText, negativeClickListener);
            }
            if (positiveButtonText > 0) {
                builder.setPositiveButton(positiveButtonText, positiveClickListener);
            }
        } else {
            builder.setNeutralButton(android.R.string.ok, positiveClickListener);
        }

        messageDialog = builder.create();
        // The listener fires on any dismissal, whether by a button, by cancel, or through
        // dismissMessageDialog.
        messageDialog.setOnDismissListener(listener);
        messageDialog.show();
    }

    public void dismissMessageDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    public void showToast(CharSequence message) {
        showToastWithLength(message, false);
    }

    public void showToastWithLength(CharSequence message, boolean isLong) {
        ToastWrapper.createToast(getBaseContext(), message, isLong, 0).show();
    }


    //------------------------------------------------------------------------------------------
    // Progress indicators.
    //------------------------------------------------------------------------------------------


    public void showProgressDialog(CharSequence message, boolean cancelable) {
        // One ProgressDialog is kept per activity and reconfigured on each call, so a second call
        // while it is showing only updates its message and cancelable flag.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(BaseActivity.this);
        }
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void showSnackbar(View view, CharSequence message, CharSequence actionText,
            int duration, View.OnClickListener onClickListener, Snackbar.Callback callback) {

        // With no anchor view or no message nothing is shown, and the snackbar field keeps its
        // previous value.
        if (view == null || message == null) {
            return;
        }

        snackbar = Snackbar.make(view, message, duration);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.primary_light));
        snackbar.addCallback(callback);
        // The action button appears only when actionText is given; otherwise onClickListener goes
        // unused.
        if (actionText != null) {
            snackbar.setAction(actionText, onClickListener);
        }
        snackbar.show();
    }

    public boolean requireSignInWithDialog(DialogInterface.OnDismissListener onDismissListener) {
        // The user counts as signed in only when the stored auth exists and is complete and the
        // stored user exists and is not logged out; failing any check shows a single-button
        // sign-in prompt and returns false.
        Auth auth = AppPreferences.getAuth();
        User user = AppPreferences.getUser();

        if (auth == null || auth.isIncomplete() || user == null || user.isLoggedOut()) {
            // Because the dialog is cancelable, the dismiss listener fires for the confirm button
            // and for cancel alike.
            showAlertDialogWithButtons(
                    getString(R.string.alert_ask_signin), R.string.confirm, 0,
                    true, null, null, onDismissListener);
            return false;
        }

        return true;
    }

    public boolean requireSignInWithSnackbar(View parentView, boolean showsSnackbar) {
        // Without a view to anchor a snackbar this falls back to the dialog, whose dismissal opens
        // SignInActivity2.
        if (parentView == null) {
            return requireSignInWithDialog(dialog -> {
                Intent intent = new Intent(getApplicationContext(), SignInActivity2.class);
                AppHelper.startWithTransition(this, intent, null);
            });
        }

        Auth auth = AppPreferences.getAuth();
        User user = AppPreferences.getUser();

        if (auth == null || auth.isIncomplete() || user == null || user.isLoggedOut()) {
            // With showsSnackbar false the check still returns false but shows nothing, leaving
            // any prompt to the caller.
            if (showsSnackbar) {
                // LENGTH_INDEFINITE keeps the prompt up until the sign-in action is tapped or the
                // snackbar is dismissed.
                showSnackbar(
                        parentView, getString(R.string.alert_ask_signin),
                        getString(R.string.action_signin), Snackbar.LENGTH_INDEFINITE,
                        snackbarView -> {
                            Intent intent = new Intent(getApplicationContext(), SignInActivity2.class);
                            AppHelper.startWithTransition(this, intent, null);
                        }, null);
            }

            return false;
        }

        return true;
    }
}
