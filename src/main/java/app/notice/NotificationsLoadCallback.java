package app.notice;

import androidx.annotation.NonNull;

import app.status.NoticeItem;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.database.snapshot.NamedNode;

import java.util.HashMap;
import java.util.Iterator;

import kr.co.priratra.neivee.control.notice.personal.NotificationsActivity;

/**
 * Moves every child of the snapshot out of unreadRef into readRef, then always calls
 * finishUpdateAllRead.
 */
public class NotificationsLoadCallback implements ValueEventListener {

    public final NotificationsActivity activity;

    public NotificationsLoadCallback(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        HashMap<String, Object> updates = new HashMap<>();
        HashMap<String, Object> deletes = new HashMap<>();
        if (snapshot.exists()) {
            for (DataSnapshot entry : snapshot.getChildren()) {
                NoticeItem item = entry.getValue(NoticeItem.class);
                String key = entry.getKey();
                // Entries with a null key are skipped entirely; a null item is still written under
                // its key.
                if (key != null) {
                    if (item != null) {
                        item.key = key;
                    }
                    updates.put(key, item);
                    deletes.put(key, null);
                }
            }
        }

        // Clear the fetched keys from unreadRef first, then write the items to readRef
        if (updates.size() > 0) {
            activity.unreadRef.updateChildren(deletes,  (error, ref) -> {
                if (error != null) {
                    error.toException().printStackTrace();
                }

                // The readRef write starts only after the unreadRef call reports back, and runs
                // even if that call failed; errors are only printed.
                activity.readRef.updateChildren(updates,  (error2, ref2) -> {
                    if (error2 != null) {
                        error2.toException().printStackTrace();
                    }

                    // updatingAllRead is set on every path, so finishUpdateAllRead always sees it
                    // true; only the load error also sets updateFailed.
                    activity.updatingAllRead = true;
                    activity.finishUpdateAllRead();
                });
            });
        } else {
            // Nothing was fetched, so neither ref is touched and the update finishes at once.
            activity.updatingAllRead = true;
            activity.finishUpdateAllRead();
        }
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        error.toException().printStackTrace();
        activity.updateFailed = true;
        activity.updatingAllRead = true;
        activity.finishUpdateAllRead();
    }

}
