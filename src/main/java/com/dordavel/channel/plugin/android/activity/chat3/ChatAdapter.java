/*
 * Presents chat history in a RecyclerView whose rows come from a SortedList of MessageItem, so row
 * order and duplicate detection are decided by SortedListCallback, which also forwards list
 * changes to this adapter. Server messages go through purifyMessages, which expands each message
 * into a content row, a date row, an optional profile-bot row and at most one unread divider per
 * batch. The add, replace and remove methods all edit the SortedList, often inside
 * begin/endBatchedUpdates so each call produces one coalesced change. Binding maps each row's
 * MessageType to a holder class, and several holders also look at the previous row and at the
 * next-to-last index.
 */
package com.dordavel.channel.plugin.android.activity.chat3;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import com.dordavel.channel.plugin.android.activity.base.SortedListCallback;
import com.dordavel.channel.plugin.android.activity.chat.listener.OnMessageContentClickListener;
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.DateItem;
import com.dordavel.channel.plugin.android.activity.chat.model.InitMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.LogMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.NewMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.PushBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendingMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SupportBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.TypingItem;
import com.dordavel.channel.plugin.android.activity.chat.model.WelcomeMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.type.MessageType;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.ChatMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.DateDividerHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.LogMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.NewMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.PushBotMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.SendingMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.SupportBotMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.TypingHolder;
import com.dordavel.channel.plugin.android.activity.chat.viewholder.WelcomeMessageHolder;
import com.dordavel.channel.plugin.android.activity.chat3.contract.ChatAdapterContract;
import com.dordavel.channel.plugin.android.activity.chat3.listener.OnProfileUpdateRequestListener;
import com.dordavel.channel.plugin.android.activity.chat3.model.ProfileBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat3.viewholder.ProfileBotMessageHolder;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.util.CompareUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ChatAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements
        ChatAdapterContract.View,
        ChatAdapterContract.Model {

    /**
     * Handed to holders only inside onCreateViewHolder, so a listener set after holders exist
     * reaches only holders created later.
     */
    @Nullable
    public OnMessageContentClickListener onMessageContentClickListener;
    @Nullable
    public OnProfileUpdateRequestListener onProfileUpdateRequestListener;
    /**
     * Backing store for every row; getItemCount, getItemViewType and onBindViewHolder all read it
     * by position.
     */
    public SortedList<MessageItem> items;

    /**
     * Kept after replaceInitMessageItem removes it from the list, so setInitMessage still returns
     * early on later calls.
     */
    @Nullable
    public InitMessageItem initMessageItem = null;
    @Nullable
    public DateItem initDateItem = null;

    /**
     * One instance for the adapter's lifetime; setTypings and setMessages re-add it rather than
     * creating a new one.
     */
    @NonNull
    public TypingItem typingItem;

    public ChatAdapter() {
        // The callback receives this adapter so SortedList inserts, removals and moves reach the
        // RecyclerView as notify calls.
        this.items = new SortedList<>(MessageItem.class, new SortedListCallback(this, false));
        this.typingItem = new TypingItem();
        this.items.add(typingItem);
    }

    /**
     * True only for the index two below the count; with 10 rows, position 8 is true and 9 is
     * false.
     */
    private boolean isLastPosition(int position) {
        int lastNonTypingPosition = getItemCount() - 2;
        return position == lastNonTypingPosition;
    }

    @Nullable
    private MessageItem getItem(int position) {
        // Out-of-range positions yield null instead of throwing, which lets callers pass position
        // - 1 at row 0 or start a scan at getItemCount().
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @NonNull
    private List<MessageItem> purifyMessages(Collection<Message> messages, @Nullable Session session) {
        List<MessageItem> itemList = new ArrayList<>();
        long minCreatedAt = Long.MAX_VALUE;
        long maxCreatedAt = Long.MIN_VALUE;

        for (Message message : messages) {
            // Null entries are skipped and do not affect the timestamp range used for the unread
            // divider.
            if (message == null) continue;

            minCreatedAt = Math.min(minCreatedAt, message.getCreatedAt());
            maxCreatedAt = Math.max(maxCreatedAt, message.getCreatedAt());

            // A log message that is deleted falls through to a ChatMessageItem row.
            if (message.getLog() != null && !message.isDeleted()) {
                itemList.add(new LogMessageItem(message));
            } else {
                itemList.add(new ChatMessageItem(message));
            }
            // Every message contributes a DateItem with its own timestamp; whether equal dates
            // merge into one row is up to the SortedList callback.
            itemList.add(new DateItem(message.getCreatedAt()));

            if (message.getProfileBot() != null) {
                itemList.add(new ProfileBotMessageItem(message));
            }
        }

        // The divider is added only when readAt lies strictly inside the batch's time range; with
        // messages at 100, 200 and 300, readAt 250 adds it but readAt 300 or 50 does not. With no
        // non-null messages, minCreatedAt stays Long.MAX_VALUE and the condition fails.
        if (session != null
                && session.getReadAt() != null
                && minCreatedAt < session.getReadAt()
                && session.getReadAt() < maxCreatedAt) {
            itemList.add(new NewMessageItem(session.getReadAt()));
        }

        return itemList;
    }

    @Override
    public void addMessage(Message message) {
        // Passes a null session, so a single message never produces an unread divider.
        addMessages(Collections.singleton(message), null);
    }

    @Override
    public void addMessageItem(MessageItem item) {
        items.add(item);
    }

    @Override
    public void addMessageItems(Collection<? extends MessageItem> itemCollection) {
        // The unchecked cast is only a view change; SortedList.addAll places each item by the
        // callback's ordering.
        items.addAll((Collection<MessageItem>) itemCollection);
    }

    @Override
    public void addMessages(Collection<Message> messages, @Nullable Session session) {
        // Rows are built before the batch starts, so only list mutations run between begin and
        // end.
        List<MessageItem> itemList = purifyMessages(messages, session);

        items.beginBatchedUpdates();
        for (MessageItem item : itemList) {
            items.add(item);
        }
        for (Message message : messages) {
            // Only messages whose person type is User or Veil can replace a pending sending row;
            // other messages leave sending rows untouched.
            if (message == null || !CompareUtils.exists(message.getPersonType(), new String[]{"User", "Veil"})) continue;

            // SortedList.remove locates its target through the callback's compare and sameness
            // checks, so this dummy removes the pending row only if the callback treats rows with
            // the same request id as the same item.
            SendingMessageItem dummy = SendingMessageItem.createDummy(message.getRequestId());
            if (dummy != null) {
                items.remove(dummy);
            }
        }
        // Ending the batch sends the coalesced insertions and removals to the RecyclerView as a
        // single update.
        items.endBatchedUpdates();
    }

    public void setOnMessageContentClickListener(
            @Nullable OnMessageContentClickListener onMessageContentClickListener) {
        this.onMessageContentClickListener = onMessageContentClickListener;
    }

    public void setOnProfileUpdateRequestListener(
            @Nullable OnProfileUpdateRequestListener onProfileUpdateRequestListener) {
        this.onProfileUpdateRequestListener = onProfileUpdateRequestListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The integer id is decoded again by MessageType.fromId in onCreateViewHolder, so both
        // directions must stay consistent.
        return this.items.get(position).getType().toInt();
    }

    @Override
    @Nullable
    public Message getLastMessage() {
        // The first index checked is one past the end; getItem returns null there, so the scan
        // effectively starts at the last row.
        int position = getItemCount();

        for (int i = position; i >= 0; i--) {
            MessageItem item = getItem(i);

            // Only HOST rows count; the cast is valid because HOST rows are bound as
            // ChatMessageItem in onBindViewHolder. Returns null when no HOST row exists.
            if (item != null
                    && item.getType() == MessageType.HOST) {
                return ((ChatMessageItem)item).getMessage();
            }
        }

        return null;
    }

    @Override
    @Nullable
    public Long getLastMessageItemKey() {
        // Reads the next-to-last row; when only one row exists the index is -1 and the method
        // returns null.
        int typingItemIndex = getItemCount() - 2;
        MessageItem item = getItem(typingItemIndex);
        if (item != null) {
            // Assumes the row's primary key is a Long; another key type would throw
            // ClassCastException here.
            return (Long) item.getPrimaryKey();
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MessageItem item = this.items.get(position);

        switch (item.getType()) {
            case DATE: {
                DateItem dateItem = (DateItem) item;
                DateDividerHolder dateDividerHolder = (DateDividerHolder) holder;
                dateDividerHolder.bind(dateItem);
                break;
            }
            // The previous row decides whether this bubble joins the one above; at position 0
            // getItem returns null.
            case HOST: {
                ChatMessageItem chatMessageItem = (ChatMessageItem) item;
                ChatMessageHolder chatMessageHolder = (ChatMessageHolder) holder;
                chatMessageHolder.bind(
                        chatMessageItem,
                        chatMessageItem.isConnected(getItem(position - 1)),
                        isLastPosition(position));
                break;
            }
            case GUEST: {
                ChatMessageItem chatMessageItem = (ChatMessageItem) item;
                ChatMessageHolder chatMessageHolder = (ChatMessageHolder) holder;
                chatMessageHolder.bind(
                        chatMessageItem,
                        chatMessageItem.isConnected(getItem(position - 1)),
                        isLastPosition(position));
                break;
            }
            // Sending rows get no last-position flag, unlike HOST, GUEST and SUPPORT_BOT rows.
            case SENDING: {
                SendingMessageItem dummyMessageItem = (SendingMessageItem) item;
                SendingMessageHolder sendingMessageHolder = (SendingMessageHolder) holder;
                sendingMessageHolder.bind(
                        dummyMessageItem,
                        dummyMessageItem.isConnected(getItem(position - 1)));
                break;
            }
            case TYPING: {
                TypingItem typingItem = (TypingItem) item;
                TypingHolder typingHolder = (TypingHolder) holder;
                typingHolder.bind(typingItem);
                break;
            }
            case WELCOME: {
                WelcomeMessageItem welcomeMessageItem = (WelcomeMessageItem)item;
                WelcomeMessageHolder welcomeMessageHolder = (WelcomeMessageHolder)holder;
                welcomeMessageHolder.bind(welcomeMessageItem);
                break;
            }
            case SUPPORT_BOT: {
                SupportBotMessageItem supportBotMessageItem = (SupportBotMessageItem) item;
                SupportBotMessageHolder supportBotMessageHolder = (SupportBotMessageHolder) holder;
                supportBotMessageHolder.bind(supportBotMessageItem, isLastPosition(position));
                break;
            }
            case PUSH_BOT: {
                PushBotMessageItem pushBotMessageItem = (PushBotMessageItem) item;
                PushBotMessageHolder pushBotMessageHolder = (PushBotMessageHolder) holder;
                pushBotMessageHolder.bind(pushBotMessageItem);
                break;
            }
            case PROFILE_BOT: {
                ProfileBotMessageItem profileBotMessageItem = (ProfileBotMessageItem)item;
                ProfileBotMessageHolder profileBotMessageHolder = (ProfileBotMessageHolder) holder;
                profileBotMessageHolder.bind(profileBotMessageItem);
                break;
            }
            case LOG: {
                LogMessageItem logMessageItem = (LogMessageItem) item;
                LogMessageHolder logMessageHolder = (LogMessageHolder) holder;
                logMessageHolder.bind(logMessageItem);
                break;
            }
        }
    }

    @Nullable
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Row types with no case below leave viewHolder as null.
        MessageType messageType = MessageType.fromId(viewType);

        RecyclerView.ViewHolder viewHolder = null;
        switch (messageType) {
            case HOST:
            case GUEST:
                viewHolder = ChatMessageHolder.newInstance(
                        parent,
                        messageType,
                        onMessageContentClickListener);
                break;
            case SENDING:
                viewHolder = SendingMessageHolder.newInstance(
                        parent,
                        messageType,
                        onMessageContentClickListener);
                break;
            case TYPING:
                viewHolder = TypingHolder.newInstance(parent);
                break;
            case SUPPORT_BOT:
                viewHolder = SupportBotMessageHolder.newInstance(
                        parent,
                        onMessageContentClickListener);
                break;
            case PUSH_BOT:
                viewHolder = PushBotMessageHolder.newInstance(
                        parent,
                        onMessageContentClickListener);
                break;
            case PROFILE_BOT:
                viewHolder = ProfileBotMessageHolder.newInstance(
                        parent,
                        onProfileUpdateRequestListener);
                break;
            case WELCOME:
                viewHolder = WelcomeMessageHolder.newInstance(parent);
                break;
            case DATE:
                viewHolder = DateDividerHolder.newInstance(parent);
                break;
            case NEW_MESSAGE_DIVIDER:
                viewHolder = NewMessageHolder.newInstance(parent);
                break;
            case LOG:
                viewHolder = LogMessageHolder.newInstance(parent);
                break;
        }

        return viewHolder;
    }

    @Override
    public void removeMessageItem(MessageItem item) {
        this.items.remove(item);
    }

    @Override
    public void replaceInitMessageItem(Message message) {
        if (initMessageItem != null) {
            items.remove(this.initMessageItem);
        }
        if (initDateItem != null) {
            items.remove(this.initDateItem);
        }
        if (message != null) {
            addMessages(Collections.singleton(message), null);
        }
    }

    @Override
    public void replaceMessageItem(MessageItem newItem, MessageItem oldItem) {
        // Batching makes the swap a single update; the new item is placed by its own sort key, not
        // at the old item's index.
        items.beginBatchedUpdates();
        items.remove(oldItem);
        items.add(newItem);
        items.endBatchedUpdates();
    }

    @Override
    public void setInitMessage(InitMessageItem item) {
        // Only the first non-null init item is accepted; later calls are ignored even if the first
        // item has been removed from the list.
        if (item == null) return;
        if (initMessageItem != null) return;

        this.initMessageItem = item;
        // The init item gets its own date row stamped with its creation time, tracked so both can
        // be removed together.
        this.initDateItem = new DateItem(item.getCreatedAt());

        items.beginBatchedUpdates();
        items.add(this.initMessageItem);
        items.add(this.initDateItem);
        items.endBatchedUpdates();
    }

    @Override
    public void setMessages(
            Collection<Message> messageCollection,
            Collection<SendingMessageItem> sendingMessageItemCollection,
            @Nullable Session session) {
        // Rebuilds the whole list: replaceAll drops any row missing from the new list, so the
        // typing row and pending sending rows must be included here to survive.
        List<MessageItem> itemList = purifyMessages(messageCollection, session);
        itemList.add(typingItem);
        itemList.addAll(sendingMessageItemCollection);
        items.replaceAll(itemList);
    }

    @Override
    public void setTypings(List<Typing> typingList) {
        // SortedList.add treats an item the callback considers the same as an update in place, so
        // re-adding the typing row refreshes it rather than duplicating it.
        MessageItem changedTypingItem = typingItem.setTypings(typingList);
        addMessageItem(changedTypingItem);
    }
}
