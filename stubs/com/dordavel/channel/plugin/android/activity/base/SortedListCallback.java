/*
 * Stand-in for the in-app chat SDK's chat list order (outside code that can't be had here): rows
 * by time (a day's divider first, the "new" divider and a profile form after the message at their
 * time), then the rows being sent, then the typing row; reversed when asked.
 */
package com.dordavel.channel.plugin.android.activity.base;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;

public class SortedListCallback extends SortedListAdapterCallback<MessageItem> {
    private final boolean reverse;

    public SortedListCallback(RecyclerView.Adapter adapter, boolean reverse) {
        super(adapter);
        this.reverse = reverse;
    }

    private static int group(MessageItem item) {
        return item.getType() == MessageType.TYPING ? 2 : item.getType() == MessageType.SENDING ? 1 : 0;
    }

    private static int rank(MessageItem item) {
        switch (item.getType()) {
            case DATE:
                return 0;
            case NEW_MESSAGE_DIVIDER:
                return 2;
            case PROFILE_BOT:
                return 3;
            default:
                return 1;
        }
    }

    @Override
    public int compare(MessageItem a, MessageItem b) {
        int result = Integer.compare(group(a), group(b));
        if (result == 0) {
            result = Long.compare(a.getCreatedAt(), b.getCreatedAt());
        }
        if (result == 0) {
            result = Integer.compare(rank(a), rank(b));
        }
        return reverse ? -result : result;
    }

    @Override
    public boolean areItemsTheSame(MessageItem a, MessageItem b) {
        return a.getType() == b.getType() && a.getPrimaryKey().equals(b.getPrimaryKey());
    }

    /** Rows are rebound whenever they are added again: messages and sending states change. */
    @Override
    public boolean areContentsTheSame(MessageItem a, MessageItem b) {
        return false;
    }
}
