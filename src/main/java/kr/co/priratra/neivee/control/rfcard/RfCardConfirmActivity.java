/*
 * Shows the RF card confirm screen and reacts to the stored RF card session through a subscription
 * that lasts until DESTROY. If the session is missing, has a non-positive id or has an empty
 * random1, it posts a ShowEvent and sets nothing up. Otherwise each press of the action button
 * shows a wait dialog and sends the user id, the session id and a newly generated digit string to
 * the server. On success it saves a copy of the session with random2 set to that string and hands
 * off to RfCardTouchActivity.
 */
package kr.co.priratra.neivee.control.rfcard;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.network.api.ApiClient;
import app.event.bus.EventBus;
import app.event.bus.ShowEvent;
import app.ui.rfcard.RfCardConfirmHandler;
import app.ui2.TextHelper;
import app.async.AppPreferences;

import com.trello.rxlifecycle3.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.RfcardSession;

public class RfCardConfirmActivity extends BaseRfCardActivity {

    public Button btn_acton;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_rf_confirm);
    }

    @Override
    public void initToolbar(@Nullable Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        // Relabels the bound action button as "reconfirm"; it relies on btn_acton already holding
        // a view here.
        btn_acton.setText(R.string.action_reconfirm);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addDisposable(AppPreferences.observeRfcardSession().compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(rfcardSession -> {
            // These three checks define an unusable session; random2 is not checked because it is
            // only filled in after this screen succeeds.
            if (rfcardSession == null || rfcardSession.session_id <= 0 || TextUtils.isEmpty(rfcardSession.random1)) {
                EventBus.instance.subject.onNext(new ShowEvent());
                return;
            }

            // Set again on every session emission, so the latest session's id is the one sent; the
            // previous listener is replaced, not stacked.
            btn_acton.setOnClickListener(view -> {
                showProgressDialog(getString(R.string.msg_wait), false);

                // Held in a final local so the success callback stores exactly the digits that
                // were sent to the server.
                final String randomDigits = TextHelper.generateRandomDigits();
                final io.reactivex.Completable apiRequest = ApiClient.getInstance().updateRfcardSession(AppPreferences.getUserId(), rfcardSession.session_id, randomDigits);
                if (apiRequest == null) {
                    throw new IllegalArgumentException("No completable object.");
                }
                // The request runs on the io scheduler and results return on the main thread;
                // doOnTerminate closes the wait dialog on both success and error, and errors go to
                // RfCardConfirmHandler.
                addDisposable(apiRequest.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(ActivityEvent.DESTROY)).doOnTerminate(this::dismissProgressDialog).subscribe(() -> {
                    // Fills a new object from the emitted session and then sets random2 on it,
                    // leaving the emitted instance unchanged before it is saved.
                    final RfcardSession session = new RfcardSession();
                    rfcardSession.copyTo(session);
                    session.random2 = randomDigits;

                    AppPreferences.saveRfcardSession(session);
                    startAndFinish(new Intent(getApplicationContext(), RfCardTouchActivity.class));

                }, new RfCardConfirmHandler(this, this)));
            });
        }));
    }

}
