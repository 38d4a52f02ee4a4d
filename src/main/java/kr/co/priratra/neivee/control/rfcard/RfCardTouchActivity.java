/*
 * Waits for an RF card touch through a Firebase listener on a path built from the stored session
 * id, and optionally enforces an expiry time. A session with a non-positive id or an empty random1
 * just finishes the screen. random1 and random2 are copied into fields, and RfCardTouchListener
 * receives this activity, which is how it can reach that state. When expires_at is positive, a
 * one-second ticker completes at expiry and shows a timeout dialog unless timedOut is true;
 * otherwise a ShowEvent is posted. onDestroy detaches the listener and disposes the ticker.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.event.bus.EventBus;
import app.event.bus.ShowEvent;
import app.ui.rfcard.RfCardTouchListener;
import app.async.AppPreferences;

import com.squareup.phrase.Phrase;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import kr.co.priratra.neivee.R;

public class RfCardTouchActivity extends BaseRfCardActivity {

    /**
     * Reset to false on each creation; while it is true, the expiry completion shows no dialog.
     */
    public boolean timedOut;
    public DatabaseReference dbRef;
    public ValueEventListener listener;
    public String random1;
    public String random2;
    public Disposable timerDisposable;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_rf_touch);
    }

    public final void disposeTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timedOut = false;
        addDisposable(AppPreferences.observeRfcardSession().compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(rfcardSession -> {
            if (rfcardSession.session_id <= 0 || TextUtils.isEmpty(rfcardSession.random1)) {
                supportFinishAfterTransition();
                return;
            }

            random1 = rfcardSession.random1;
            random2 = rfcardSession.random2;

            // Phrase replaces the placeholder named by fb_key_session_id in the fb_path_rfcard
            // template with the session id, e.g. id 42 yields that template with 42 inserted.
            final String firebasePath = Phrase.from(this, R.string.fb_path_rfcard) //
                    .put(getString(R.string.fb_key_session_id), String.valueOf(rfcardSession.session_id)) //
                    .format().toString();

            dbRef = FirebaseDatabase.getInstance().getReference(firebasePath);
            // register the touch listener on the session path
                        final RfCardTouchListener touchListener = new RfCardTouchListener(this);
            dbRef.addValueEventListener(touchListener);
            // Kept so onDestroy can remove this same listener instance from dbRef.
            listener = touchListener;

            // Compared with System.currentTimeMillis(), so it is treated as epoch milliseconds.
            final long expirationTime = rfcardSession.expires_at;
            if (expirationTime > 0) {
                // takeUntil passes the first tick at or past expiry and then completes. Example:
                // with expiry 10 s ahead, completion comes at about the tenth tick; with expiry
                // already past, it comes at the first tick after one second. Disposal, including
                // at DESTROY, does not trigger doOnComplete, so leaving early shows no dialog.
                timerDisposable = Observable.interval(1, TimeUnit.SECONDS) //
                        .compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) //
                        .takeUntil(ticks -> System.currentTimeMillis() >= expirationTime) //
                        .doOnDispose(() -> {
                        })//
                        .doOnComplete(() -> {
                            if (!timedOut) {
                                showAlertDialogWithButtons(getString(R.string.alert_rf_err_timeout), R.string.confirm, 0, true, null, null, //
                                        RfCardTouchActivity::onTimeoutDialogDismiss);
                            }
                        })//
                        .subscribe(tick -> {
                        }, Throwable::printStackTrace);

            } else {
                // With no positive expiry, no timer is started and a ShowEvent is posted instead.
                EventBus.instance.subject.onNext(new ShowEvent());
            }

        }));
    }

    @Override
    public void onDestroy() {
        // Both are set only after a valid session arrived, so this is skipped if the screen
        // finished early.
        if (dbRef != null && listener != null) {
            dbRef.removeEventListener(listener);

        }

        // Disposes the ticker if one was started; disposeTimer skips the call when no timer
        // exists.
        disposeTimer();
        super.onDestroy();
    }

    /**
     * Static so it can serve as the dismiss callback by method reference; the dialog argument is
     * ignored.
     */
    public static void onTimeoutDialogDismiss(DialogInterface dialogInterface) {
        EventBus.instance.subject.onNext(new ShowEvent());
    }
}
