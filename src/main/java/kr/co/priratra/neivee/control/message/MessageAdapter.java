/*
 * Adapts the Firebase chat query into a sorted RecyclerView list of ChatMessage rows. Messages the
 * user wrote get view type 2 and the mine layout; all other messages use the base type and the
 * renter layout. Each holder shows the message text and its timestamp, formatted by DateUtils.
 */
package kr.co.priratra.neivee.control.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.Query;

import app.model.ChatMessage;
import app.ui.adapter.BindableItemViewHolder;
import app.ui.adapter.SortedAdapter;
import app.ui2.DateUtils;
import app.util.common.CommonUtils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;

public class MessageAdapter extends SortedAdapter {
    /**
     * Returned for messages whose is_user flag is set; onCreateViewHolder switches the layout on
     * this value.
     */
    public static final int VIEWTYPE_MINE = 2;

    public MessageAdapter(Context context, Query query) {
        super(context, ChatMessage.class, 0, MessageViewHolder.class, query);
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, Object item, int position) {
        // A null item leaves the holder showing whatever it displayed before.
        MessageViewHolder viewHolder = (MessageViewHolder) holder;
        ChatMessage message = (ChatMessage) item;
        if (message != null) {
            viewHolder.bindMessage(message);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null item or one not written by the user falls back to the base adapter's view type.
        ChatMessage message = (ChatMessage) getItem(position);
        if (message != null && message.is_user) {
            return VIEWTYPE_MINE;
        }
        return super.getItemViewType(position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than VIEWTYPE_MINE inflates the renter layout, so every row that is
        // not the user's looks alike.
        return messageViewHolder(viewType == VIEWTYPE_MINE ? CommonUtils.inflate(parent, R.layout.view_message_mine, parent, false)
                : CommonUtils.inflate(parent, R.layout.view_message_renter, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(View view, int viewType) {
        return new MessageViewHolder(view);
    }

    public MessageViewHolder messageViewHolder(View view) {
        return new MessageViewHolder(view);
    }

    @Override
    public int getItemLayout() {
        return R.layout.view_message_mine;
    }

    /**
     * bind and bindMessage fill the same two views in the same way; one takes an untyped item and
     * casts it to ChatMessage.
     */
    public class MessageViewHolder extends BindableItemViewHolder {
        public TextView txt_created_at;
        public TextView txt_text;

        public MessageViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(@NonNull Object item) {
            ChatMessage message = (ChatMessage) item;
            this.txt_text.setText(message.text);
            this.txt_created_at.setText(DateUtils.format(App.appContext, message.timestamp));
        }

        public void bindMessage(@NonNull ChatMessage item) {
            this.txt_text.setText(item.text);
            this.txt_created_at.setText(DateUtils.format(App.appContext, item.timestamp));
        }
    }
}
