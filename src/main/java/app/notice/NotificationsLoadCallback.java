package app.notice;

import androidx.annotation.NonNull;

import app.status.NoticeItem;

import d.g.c.h.b_2;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import d.g.c.h.u.x0.o.a_2;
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
    public void a(@NonNull DataSnapshot snapshot) {
        HashMap<String, Object> updates = new HashMap<>();
        HashMap<String, Object> deletes = new HashMap<>();
        if (snapshot.a()) {
            Iterator<NamedNode> iterator = snapshot.a.iterator();
            for (DataSnapshot entry : new b_2(snapshot, iterator)) {
                NoticeItem item = a_2.a(entry.a.b_4.getValue(), NoticeItem.class);
                String key = entry.c();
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
            activity.unreadRef.a(deletes,  (error, ref) -> {
                if (error != null) {
                    error.a().printStackTrace();
                }

                // The readRef write starts only after the unreadRef call reports back, and runs
                // even if that call failed; errors are only printed.
                activity.readRef.a(updates,  (error2, ref2) -> {
                    if (error2 != null) {
                        error2.a().printStackTrace();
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
    public void a(@NonNull DatabaseError error) {
        error.a().printStackTrace();
        activity.updateFailed = true;
        activity.updatingAllRead = true;
        activity.finishUpdateAllRead();
    }

}
