/*
 * Reflects a Firebase value on the notifications screen: the read section becomes visible when the
 * snapshot exists and invisible otherwise, and the view model learns whether any child is present.
 * Cancellation is ignored.
 */
package app.notice;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import kr.co.priratra.neivee.control.notice.personal.NotificationsActivity;

public class ReadStatusCallback implements ValueEventListener {

    public final NotificationsActivity activity;

    public ReadStatusCallback(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        if (activity.section_read != null) {
            activity.section_read.setVisibility(!snapshot.exists() ? View.INVISIBLE : View.VISIBLE);
        }
        // Child count, not existence, decides this, so an existing value with no children reports
        // false.
        activity.viewModel.setUnreadAvailable(snapshot.getChildrenCount() > 0L);
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {

    }
}
