/*
 * Shows or hides the activity's unpaid warning view around an animation. When showing, the view
 * becomes visible as the animation starts. When hiding, it becomes GONE only after the animation
 * ends, so the animation plays on a visible view.
 */
package app.reservation.ui;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import kr.co.priratra.neivee.control.reservation.ReservationActivity;

public class UnpaidWarningAnimationListener extends ViewPropertyAnimatorListenerAdapter {
    public final ReservationActivity reservationActivity;
    public final boolean showWarning;

    public UnpaidWarningAnimationListener(ReservationActivity reservationActivity, boolean showWarning) {
        this.reservationActivity = reservationActivity;
        this.showWarning = showWarning;
    }

    @Override
    public void onAnimationEnd(View view) {
        if (!showWarning) {
            reservationActivity.v_unpaid_warning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(View view) {
        if (showWarning) {
            reservationActivity.v_unpaid_warning.setVisibility(View.VISIBLE);
        }
    }
}
