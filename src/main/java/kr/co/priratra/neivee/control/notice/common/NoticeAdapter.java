/*
 * Lists notices in a RecyclerView, and falls back to an empty-state row titled with the "no
 * notices" string. Each row shows the title, a short date and a read marker. The marker is hidden
 * once the notice id is in readIds, which is loaded from preferences when the adapter is built.
 * Callers add ids to that list as notices are opened. Row taps go to itemClickListener with the
 * item and its position.
 */
package kr.co.priratra.neivee.control.notice.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.EmptyStateAdapter;
import app.ui2.DateUtils;
import app.async.AppPreferences;

import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.adapter.EmptyViewHolder;
import kr.co.priratra.neivee.models.Notice;

public class NoticeAdapter extends EmptyStateAdapter<Notice> {

    public NoticeAdapter(List<Notice> dataSet, int emptyViewResId) {
        super(dataSet, emptyViewResId);
        // Loaded only here. The marker follows this list, not the preferences, so code that marks
        // a notice read must also add its id here.
        readIds = AppPreferences.getReadNoticeIds();
    }

    @Override
    public boolean showsEmptyView() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The base class binds first; only the empty-state holder gets its text here.
        super.onBindViewHolder(holder, position);
        if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).setTitleAndSubtitle(
                    holder.itemView.getContext().getString(R.string.empty_notices),
                    null
            );
        }
    }

    public List<Long> readIds;

    public class NoticeViewHolder extends BindableItemViewHolder {

        public TextView tv_subject;
        public TextView tv_date;
        public ImageView iv_checker;

        public NoticeViewHolder(View view) { super(view); }

        @Override
        public void bind(Object value) {
            Notice item = (Notice) value;
            if (item == null) return;

            tv_subject.setText(item.title);
            tv_date.setText(DateUtils.formatShortDate(item.created_at));
            // A visible marker means unread; it disappears once the id is in readIds.
            iv_checker.setVisibility(readIds.contains(item.id) ? View.GONE : View.VISIBLE);

            // The listener and the adapter position are both read at click time. A listener set
            // after binding still receives taps, and the position reflects any moves since
            // binding.
            itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, getAdapterPosition());
                }
            });
        }
    }
}
