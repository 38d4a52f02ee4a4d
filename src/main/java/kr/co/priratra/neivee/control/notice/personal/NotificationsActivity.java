/*
 * onCreate formats the user's unread and read paths and gives each its own adapter, sorted by the
 * same child. Long-lived value listeners on both paths report through callbacks into viewModel and
 * the menu flags. reservation, set through loadReservationFor, decides whether a tapped alarm
 * opens the mobile key. "Read all" does one single-value read of the unread path through
 * NotificationsLoadCallback, and finishUpdateAllRead ends it. onDestroy removes the listeners and
 * stops the loader.
 */
package kr.co.priratra.neivee.control.notice.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.phrase.Phrase;

import app.async.AppHelper;
import app.async.AppPreferences;
import app.notice.NotificationsAdapter;
import app.notice.NotificationsLoadCallback;
import app.notice.ReadStatusCallback;
import app.notice.ReservationLoader;
import app.notice.UnreadCountCallback;
import app.status.NoticeItem;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;
import kr.co.priratra.neivee.control.main.MobileControlActivity2;
import kr.co.priratra.neivee.models.Reservation;

/**
 * The alarm list opened from the bell: the signed-in user's unread alarms above the read ones,
 * from the Realtime Database. "Read all" moves every unread alarm to the read list. A tap on an
 * alarm about the reservation held now opens its mobile key; another alarm opens its link.
 */
public class NotificationsActivity extends AppbarActivity {
    /**
     * Kept, with readRef, so onDestroy can remove its listeners from the same reference.
     */
    public DatabaseReference unreadRef;
    public DatabaseReference readRef;
    /**
     * These are the objects returned by addValueEventListener, kept because removeEventListener
     * needs those exact instances.
     */
    public ValueEventListener unreadCountListener;
    public ValueEventListener readStatusListener;
    public ReservationLoader reservationLoader;
    /**
     * Stays null until loadReservationFor sets it, and while it is null every tap falls through to
     * the alarm's link.
     */
    public Reservation reservation;

    public RecyclerView rv_unread;
    public RecyclerView rv_read;
    public View section_read;
    public View v_empty;
    public final ViewModel viewModel = new ViewModel();

    /**
     * Read only when the menu is built. refreshOptionsMenu rebuilds the menu after this changes.
     */
    public boolean hasUnreadItems;
    public boolean updatingAllRead;
    /**
     * Cleared before each "read all". It decides whether finishUpdateAllRead shows the failure
     * alert.
     */
    public boolean updateFailed;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_notifications);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rv_unread = findViewById(R.id.rv_unread);
        rv_read = findViewById(R.id.rv_read);
        section_read = findViewById(R.id.section_read);
        v_empty = findViewById(R.id.empty);

        long userId = AppPreferences.getUserId();
        // userPath fills the user-id key in a Phrase pattern. For example, a pattern like
        // "notifications/{user_id}/unread" with id 7 becomes "notifications/7/unread".
        unreadRef = FirebaseDatabase.getInstance().getReference(userPath(R.string.fb_path_notification_unread, userId));
        readRef = FirebaseDatabase.getInstance().getReference(userPath(R.string.fb_path_notification_read, userId));
        String order = getString(R.string.fb_child_order);
        rv_unread.setLayoutManager(new LinearLayoutManager(this));
        rv_unread.setAdapter(createAdapter(unreadRef, order));
        rv_read.setLayoutManager(new LinearLayoutManager(this));
        rv_read.setAdapter(createAdapter(readRef, order));

        unreadCountListener = unreadRef.addValueEventListener(new UnreadCountCallback(this));
        readStatusListener = readRef.addValueEventListener(new ReadStatusCallback(this));
        reservationLoader = new ReservationLoader(this, this);
        reservationLoader.start();
    }

    public final String userPath(int pathResId, long userId) {
        return Phrase.from(this, pathResId)
                .put(getString(R.string.fb_key_user_id), String.valueOf(userId))
                .format()
                .toString();
    }

    public final NotificationsAdapter createAdapter(DatabaseReference ref, String order) {
        // The adapter queries the reference ordered by the order child, so both lists follow the
        // same sort.
        NotificationsAdapter adapter = new NotificationsAdapter(this, 0, ref.orderByChild(order));
        adapter.itemClickListener = (item, position) -> onNotificationClicked((NoticeItem) item);
        return adapter;
    }

    public void onNotificationClicked(NoticeItem item) {
        // The ref names a reservation as "r:<id>".
        String[] refs = item.ref != null ? item.ref.split(":") : null;
        if (refs != null && refs.length == 2 && reservation != null && !reservation.isIncomplete()
                && String.valueOf(reservation.id).equals(refs[1])) {
            // No extras are passed, so the mobile key screen shows whatever reservation it loads
            // itself.
            startActivity(new Intent(getApplicationContext(), MobileControlActivity2.class));
        } else if (!TextUtils.isEmpty(item.link)) {
            // An alarm that matches nothing and has no link does nothing when tapped.
            AppHelper.openUrl(this, item.link);
        }
    }

    public static void loadReservationFor(NotificationsActivity activity, Reservation reservation) {
        activity.reservation = reservation;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notifications, menu);
        // The item is hidden unless the unread listener has reported items.
        menu.findItem(R.id.menu_read_all).setVisible(hasUnreadItems);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_read_all) {
            // Both flags are reset, so a failure from an earlier "read all" cannot raise the alert
            // again.
            updatingAllRead = false;
            updateFailed = false;
            showProgressDialog(getString(R.string.msg_wait), false);
            // A single-value read removes its listener after one snapshot, unlike the unread-count
            // listener that stays until onDestroy.
            unreadRef.addListenerForSingleValueEvent(new NotificationsLoadCallback(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshOptionsMenu() {
        // Invalidating makes the framework call onCreateOptionsMenu again, which re-reads
        // hasUnreadItems.
        supportInvalidateOptionsMenu();
    }

    /**
     * Called when "read all" has finished, whether or not it worked.
     */
    public void finishUpdateAllRead() {
        updatingAllRead = false;
        // The progress closes, and the alert appears only when updateFailed was set during the
        // run.
        dismissProgressDialog();
        if (updateFailed) showAlertDialog(getString(R.string.alert_failed_read_all_notifications));
        refreshOptionsMenu();
    }

    @Override
    public void onDestroy() {
        if (unreadCountListener != null) unreadRef.removeEventListener(unreadCountListener);
        if (readStatusListener != null) readRef.removeEventListener(readStatusListener);
        // Stopping the loader keeps it from delivering a reservation to a destroyed activity.
        if (reservationLoader != null) reservationLoader.stop();
        super.onDestroy();
    }

    /**
     * What the two lists hold: UnreadCountCallback reports the unread alarms through
     * setUnreadVisible, and ReadStatusCallback reports the read ones through setUnreadAvailable.
     * With neither, the empty text shows.
     */
    public class ViewModel {
        /**
         * True while the unread list is shown. This is the only list whose visibility the
         * ViewModel sets.
         */
        public boolean unreadVisible;
        /**
         * Set from the read list's status and used only to decide the empty text.
         */
        public boolean unreadAvailable;

        public void setUnreadVisible(boolean visible) {
            unreadVisible = visible;
            rv_unread.setVisibility(visible ? View.VISIBLE : View.GONE);
            updateEmpty();
        }

        public void setUnreadAvailable(boolean available) {
            unreadAvailable = available;
            updateEmpty();
        }

        public final void updateEmpty() {
            // The empty text shows only when both flags are false; for example, false and true
            // hides it.
            v_empty.setVisibility(unreadVisible || unreadAvailable ? View.GONE : View.VISIBLE);
        }
    }
}
