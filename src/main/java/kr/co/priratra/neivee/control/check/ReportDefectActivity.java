/*
 * Hosts the defect report screen: it adds a single DefectsFragment2 to the content frame and
 * forwards activity results, reentry data and permission results to it. It also polls the stored
 * reservation. Each result either closes the screen, when the reservation is missing or
 * incomplete, or rebuilds the message action so a tap opens MessageActivity for that reservation.
 * The poller is created in initToolbar and stopped in onDestroy.
 */
package kr.co.priratra.neivee.control.check;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;

import app.check.DefectsFragment2;
import app.async.AppHelper;
import app.async.AppPreferences;
import app.async.ActivityPoller;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.message.MessageActivity;
import kr.co.priratra.neivee.models.Model;
import kr.co.priratra.neivee.models.Reservation;

public class ReportDefectActivity extends AppbarActivity {
    public Button btn_done;

    public ActivityPoller<Reservation> reservationLoader;
    public DefectsFragment2 reportFragment;
    public View.OnClickListener messageClickListener;

    @Override public void setContentLayout() {
        setContentView(R.layout.activity_report_defects);
        FragmentManager fm = getSupportFragmentManager();
        // After recreation the fragment manager restores the fragment under its class-name tag, so
        // reusing it avoids adding a second copy.
        reportFragment = (DefectsFragment2) fm.findFragmentByTag(DefectsFragment2.class.getName());
        if (reportFragment != null) {
            return;
        }
        Bundle args = new Bundle();
        reportFragment = (DefectsFragment2) fm.getFragmentFactory().
                instantiate(getClassLoader(), DefectsFragment2.class.getName());
        reportFragment.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_frame, reportFragment, DefectsFragment2.class.getName());
        // Allowing state loss lets the add proceed even after state was saved, though such an add
        // is not restored later.
        ft.commitAllowingStateLoss();
    }
    public void done() {
        onBackPressed();
    }
    @Override public void finish() {
        super.finish();
        // Screens opened with the fromMobilekey extra close by sliding out to the right, with no
        // animation for the screen underneath.
        if (getIntent().getBooleanExtra("fromMobilekey", false)) {
            overridePendingTransition(0, R.anim.slide_out_right);
        }
    }
    @Override public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Only reentry data marked return_from_pager is handed to the fragment.
        if (data.getBooleanExtra("return_from_pager", false)) {
            if (reportFragment != null) {
                reportFragment.handleReentry(data);
            }
        }
    }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while the fragment is attached to this activity.
        if (reportFragment != null && reportFragment.isAdded()) {
            reportFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.check, menu);
        View actionView = menu.findItem(R.id.action_message).getActionView();
        // The listener is read when the menu is built, and prepareMessageAction has the menu built
        // again for each new result. Until it has run the listener is null, and a tap does nothing.
        actionView.setOnClickListener(messageClickListener);
        return super.onCreateOptionsMenu(menu);
    }
    @Override public void onDestroy() {
        // Stops polling so no results arrive after the activity is gone.
        if (reservationLoader != null) reservationLoader.stop();
        super.onDestroy();
    }
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (reportFragment != null && reportFragment.isAdded()) {
            reportFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override public void onResumeFragments() {
        super.onResumeFragments();
        if (reportFragment != null && reportFragment.isAdded()) {
            reportFragment.mediaPicker.resetPermissionFlag();
        }
    }
    @Override public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);
        btn_done.setText(R.string.confirm);
        // The poller reads reservations from the preferences observable; a retry stores an empty
        // Reservation, and the fallback is an empty Reservation passed to onResult.
        reservationLoader = new ActivityPoller<Reservation>(this) {
            @Override public void onRetry() {
                AppPreferences.saveReservation(new Reservation());
            }
            @Override public Observable<Reservation> source() {
                return AppPreferences.observeReservation();
            }
            @Override public Reservation fallback() {
                return new Reservation();
            }
            @Override public void onResult(Reservation data) {
                if (data == null || data.isIncomplete()) {
                    ReportDefectActivity.this.finish();
                } else {
                    prepareMessageAction(data);
                }
            }
        };
        reservationLoader.start();
    }
    public final void prepareMessageAction(Reservation reservation) {
        // The listener captures this reservation and passes its id, the renter name (empty when
        // there is no renter) and the whole reservation as JSON under the class name.
        messageClickListener = view -> {
            Intent intent = new Intent(getApplicationContext(), MessageActivity.class);
            intent.putExtra("reservation_id", reservation.id);
            String renter_name = "";
            if (reservation.renter != null) {
                renter_name = reservation.renter.name;
            }
            intent.putExtra("renter_name", renter_name);
            intent.putExtra(Reservation.class.getName(), Model.toJson2(reservation, Reservation.class));
            AppHelper.startWithTransition(this, intent, null);
        };
        supportInvalidateOptionsMenu();
    }
}
