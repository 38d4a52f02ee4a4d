/*
 * Checks both tabs of the history screen. The reservations tab opens a reservation's detail, and
 * the waitings tab reopens the reservation screen for a waiting's times and cancels the waiting.
 * One reservation and one waiting with the same times are made through the API before the screen
 * launches.
 */
package kr.co.priratra.neivee.control.reservation.history;

import static kr.co.priratra.neivee.control.reservation.history.ReservationDetailActivityTest.HOUR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.network.api.ApiClient;
import app.reservation.ui.history.ReservationListFragment;
import app.reservation.ui.history.ReservationWaitingFragment;
import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.reservation.ReservationActivity;
import kr.co.priratra.neivee.models.Reservation;
import testing.AppRule;

@RunWith(RobolectricTestRunner.class)
public class ReservationListActivityTest {
    @Rule public AppRule rule = new AppRule();

    @Test
    public void theHistoryListsReservationsAndWaitingsAndCancelsAWaiting() {
        rule.signIn();
        Reservation booked = ReservationDetailActivityTest.book(2, 5 * HOUR, HOUR, 101);
        // The waiting covers exactly the booked span, so the times of the reopened screen can be
        // compared with the booking.
        ApiClient.getInstance().addReservationWaiting(booked.start_at, booked.end_at, 1).blockingFirst();
        ReservationListActivity history = AppRule.launch(ReservationListActivity.class);
        AppRule.idleFor(300);

        RecyclerView reservations = fragment(history, ReservationListFragment.class).pager.mRecycler;
        reservations.getChildAt(0).performClick();
        Intent detail = AppRule.nextStarted(history);
        assertEquals(ReservationDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail is given the reservation id as a long extra.
        assertEquals(booked.id, detail.getLongExtra("reservation_id", 0));

        // Page 1 is the waitings tab.
        history.tabsController.selectPage(1, true);
        AppRule.idleFor(300);
        ReservationWaitingFragment waitings = fragment(history, ReservationWaitingFragment.class);
        assertEquals(1, waitings.pagedLoader.getItemCount());
        waitings.pagedLoader.mRecycler.getChildAt(0).performClick();
        AppRule.idleFor(300);
        // The waiting row starts the reservation screen, launched here from that intent.
        ReservationActivity reopened = AppRule.launch(ReservationActivity.class, AppRule.nextStarted(history));
        AppRule.idleFor(300);
        assertEquals(booked.start_at, reopened.mDateTimeTabView.getStartDay().getTimeInMillis());
        assertEquals(booked.end_at, reopened.mDateTimeTabView.getEndDay().getTimeInMillis());

        // Cancels through the row's button and confirms the question.
        waitings.pagedLoader.mRecycler.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        AppRule.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.idleFor(300);

        // The list on screen and the backend are both empty afterwards.
        assertEquals(0, waitings.pagedLoader.getItemCount());
        assertTrue(ApiClient.getInstance().getReservationWaitings(1, 20, null).blockingFirst().items.isEmpty());
    }

    /**
     * Returns the first fragment of the given type, or null if none. getFragments lists only
     * fragments added to the activity's own manager, so one nested in a fragment's child manager
     * would not be found.
     */
    static <T> T fragment(ReservationListActivity history, Class<T> type) {
        for (Object fragment : history.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }
}
