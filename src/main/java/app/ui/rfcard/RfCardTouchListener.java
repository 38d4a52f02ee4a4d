/*
 * Watches a database node that holds a TouchState and moves the RF card touch screen forward when
 * the node changes. While random2 is empty, a first touch whose stage1 matches random1 opens the
 * confirm screen. Once random2 is set, two touches with stage2 matching it open the completion
 * screen, and a first touch that is flagged as not matched shows an error dialog. Each of these
 * paths first sets timedOut and disposes the activity's timer.
 */
package app.ui.rfcard;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import app.status.TouchState;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.rfcard.RegisterRfCompleteActivity;
import kr.co.priratra.neivee.control.rfcard.RfCardConfirmActivity;
import kr.co.priratra.neivee.control.rfcard.RfCardTouchActivity;

public class RfCardTouchListener implements ValueEventListener {

    public final RfCardTouchActivity activity;

    public RfCardTouchListener(RfCardTouchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot data) {
        // A node that does not exist yet, such as before any touch, is ignored.
        if (!data.exists()) return;
        TouchState state = data.getValue(TouchState.class);
        // Whether random2 is set decides which stage is awaited: the second stage if set, the
        // first stage if empty.
        if (state != null && !TextUtils.isEmpty(activity.random2)) {
            // both touches done and the second stage matches the expected value
            if (state.isFirstTouched() && state.isSecondTouched() && activity.random2.equals(state.stage2)) {
                activity.timedOut = true;
                activity.disposeTimer();
                activity.startAndFinish(new Intent(activity.getApplicationContext(), RegisterRfCompleteActivity.class));
            } else if (state.isFirstTouched() && state.notMatched()) {
                activity.timedOut = true;
                activity.disposeTimer();
                activity.showAlertDialogWithButtons(activity.getString(R.string.alert_rf_err_not_identical), R.string.confirm, 0,
                        true, null, null, RfCardTouchActivity::onTimeoutDialogDismiss);
            }
        } else if (state != null && state.isFirstTouched() && activity.random1.equals(state.stage1)) {
            activity.timedOut = true;
            activity.disposeTimer();
            activity.startAndFinish(new Intent(activity.getApplicationContext(), RfCardConfirmActivity.class));
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        // Cancellation only prints the stack trace; the screen stays as it was.
        error.toException().printStackTrace();
    }
}
