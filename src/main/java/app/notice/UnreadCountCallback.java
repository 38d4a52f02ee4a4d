/*
 * Tracks whether unread notifications exist from a Firebase value. On a change it stores the flag
 * on the activity, updates the view model and refreshes the options menu. On cancellation it
 * prints the error, clears the flag and refreshes the menu, leaving the view model unchanged.
 */
package app.notice;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import kr.co.priratra.neivee.control.notice.personal.NotificationsActivity;

public class UnreadCountCallback implements ValueEventListener {

    public final NotificationsActivity activity;

    public UnreadCountCallback(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        activity.hasUnreadItems = snapshot.exists() && snapshot.getChildrenCount() > 0L;
        activity.viewModel.setUnreadVisible(activity.hasUnreadItems);
        activity.refreshOptionsMenu();
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        error.toException().printStackTrace();
        activity.hasUnreadItems = false;
        activity.refreshOptionsMenu();
    }
}
