/*
 * bind fills the row's views from one NoticeItem each time the row is reused. It reads
 * useCompactHtml and showBadge at that moment, so whoever creates the holder must set them before
 * binding. A new click listener is attached on every bind so the listener refers to the current
 * item.
 */
package kr.co.priratra.neivee.control.notice.personal;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.status.NoticeItem;
import app.ui.adapter.ItemClickListener;
import app.ui2.DateUtils;

import kr.co.priratra.neivee.R;

/**
 * One row of the alarm list: title, HTML message, date, and the unread badge on rows of the
 * unread list. A tap goes to itemClickListener.
 */
public class NotificationHolder extends RecyclerView.ViewHolder {
    /**
     * When true, the message is parsed with FROM_HTML_MODE_COMPACT; when false, the older
     * single-argument Html.fromHtml is used.
     */
    public boolean useCompactHtml;
    public boolean showBadge;
    public ItemClickListener itemClickListener;

    public TextView tv_title;
    public TextView tv_message;
    public TextView tv_date;
    public View v_badge;

    public NotificationHolder(@NonNull View itemView) {
        super(itemView);
        tv_title = itemView.findViewById(R.id.title);
        tv_message = itemView.findViewById(R.id.message);
        tv_date = itemView.findViewById(R.id.date);
        v_badge = itemView.findViewById(R.id.badge);
    }

    public void bind(NoticeItem item) {
        tv_title.setText(item.title);
        // A null message becomes an empty string so fromHtml always gets text.
        String message = item.message != null ? item.message : "";
        tv_message.setText(useCompactHtml ? Html.fromHtml(message, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(message));
        tv_date.setText(DateUtils.formatShortDate(item.timestamp));
        v_badge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        itemView.setOnClickListener(v -> {
            // The position is read at tap time, not at bind time, so a row that has moved reports
            // where it is now.
            if (itemClickListener != null) itemClickListener.onItemClick(item, getAdapterPosition());
        });
    }
}
