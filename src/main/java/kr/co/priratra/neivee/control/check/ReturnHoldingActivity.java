package kr.co.priratra.neivee.control.check;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.async.ActivityPoller;
import app.async.ReservationStatusWatcher;
import app.check.ReturnHoldingSubscriber;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.models.Reservation;

/**
 * Shown while a requested return waits for the server to settle it. It follows the reservation
 * the return wizard names, else the stored reservation, and the reservation's live status moves it
 * on to ReturnCompleteActivity once the car counts as returned.
 */
public class ReturnHoldingActivity extends AppbarActivity {

    public long reservationId;
    public ActivityPoller<Reservation> presenter;
    public ReservationStatusWatcher statusWatcher;

    public static void bindReservation(ReturnHoldingActivity activity, Reservation reservation) {
        activity.applyReservation(reservation);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_return_holding);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        Button actionButton = findViewById(R.id.action_button);
        actionButton.setText(R.string.confirm);
        actionButton.setOnClickListener(v -> supportFinishAfterTransition());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screens behind the wizard may already have replaced the stored reservation.
        long returnedId = getIntent().getLongExtra("reservation_id", 0L);
        if (returnedId > 0) {
            watch(returnedId);
            return;
        }
        presenter = new ReturnHoldingSubscriber(this, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.stop();
        }

        if (statusWatcher != null) {
            statusWatcher.unsubscribe();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Opened from the mobile key with a fade, so it fades out the same way.
        if (getIntent().getBooleanExtra("fromMobilekey", false)) {
            overridePendingTransition(0, R.anim.fade_out);
        }
    }

    /**
     * A missing reservation means there is no return left to wait for. The status of each new
     * reservation is watched once.
     */
    public final void applyReservation(Reservation reservation) {
        if (reservation == null || reservation.isIncomplete()) {
            supportFinishAfterTransition();
            return;
        }

        if (reservationId == reservation.id) {
            return;
        }

        watch(reservation.id);
    }

    /**
     * Watches the status of the reservation, in place of any earlier one.
     */
    public final void watch(long id) {
        if (statusWatcher != null) {
            statusWatcher.unsubscribe();
        }

        reservationId = id;
        statusWatcher = new ReservationStatusWatcher(this, id);
        statusWatcher.subscribe(status -> {
            if (ReservationStatusWatcher.EVENT_RETURNED.equals(status)) {
                showComplete();
            }
        }, null);
    }

    /**
     * Hands the wizard's extras on to the completion screen.
     */
    public final void showComplete() {
        Intent intent = new Intent(getApplicationContext(), ReturnCompleteActivity.class);
        intent.putExtra("total_rental", getIntent().getIntExtra("total_rental", 0));
        intent.putExtra("has_inviter", getIntent().getBooleanExtra("has_inviter", false));
        startActivity(intent);
        supportFinishAfterTransition();
    }
}
