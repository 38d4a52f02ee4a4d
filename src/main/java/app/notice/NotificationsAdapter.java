/*
 * Binds notice items read from a Firebase query into notification view holders for a sorted list.
 * The constructor fixes two flags once: whether the query's path string contains the unread-child
 * resource string, and whether the device runs Android N or later. Every holder bound later
 * receives both flags before bind is called. Items converted from snapshots get their Firebase key
 * copied in, and holders are inflated from the notification layout.
 */
package app.notice;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.status.NoticeItem;
import app.ui.adapter.SortedAdapter;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.notice.personal.NotificationHolder;

public class NotificationsAdapter extends SortedAdapter {

    public boolean isNougatOrLater;
    public boolean hasUnreadChild;

    public NotificationsAdapter(Context context, int modelType, Query source) {
        super(context, NoticeItem.class, modelType, NotificationHolder.class, source);

        if (source != null) {
            // A reference is rebuilt from the query's repo and path only to get its string form;
            // with a null query the unread flag stays false.
            DatabaseReference reader = new DatabaseReference(source.repo, source.path);
            String position = reader.toString();
            hasUnreadChild = position != null && position.contains(context.getString(R.string.fb_child_unread));
        }

        isNougatOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, Object model, int position) {
        NotificationHolder notificationHolder = (NotificationHolder) holder;
        NoticeItem notification = (NoticeItem) model;

        // A null model leaves the holder untouched.
        if (notification != null) {
            notificationHolder.useCompactHtml = isNougatOrLater;
            notificationHolder.showBadge = hasUnreadChild;
            notificationHolder.bind(notification);
            notificationHolder.itemClickListener = itemClickListener;
        }
    }

    @Override
    public Object toItem(DataSnapshot snapshot) {
        NoticeItem item = (NoticeItem) super.toItem(snapshot);
        // The base conversion does not set the key, so snapshot.getKey() is copied into item.key here.
        item.key = snapshot.getKey();
        return item;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View itemView, int viewType) {
        return new NotificationHolder(itemView);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_notification;
    }
}
