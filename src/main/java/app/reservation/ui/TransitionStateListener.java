/*
 * Copies a layout transition's running state into the reservation activity's waitingLocked flag,
 * setting it when a transition starts and clearing it when one ends.
 */
package app.reservation.ui;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import kr.co.priratra.neivee.control.reservation.ReservationActivity;

public class TransitionStateListener implements LayoutTransition.TransitionListener {
    public final ReservationActivity reservationActivity;

    public TransitionStateListener(ReservationActivity reservationActivity) {
        this.reservationActivity = reservationActivity;
    }

    @Override
    public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        // The flag is a single boolean, not a count, so with overlapping transitions the first one
        // to end clears it while the others still run.
        reservationActivity.waitingLocked = true;
    }

    @Override
    public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
        reservationActivity.waitingLocked = false;
    }
}
