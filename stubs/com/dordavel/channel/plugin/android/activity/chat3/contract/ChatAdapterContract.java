/*
 * Stand-in for the in-app chat SDK's chat list contract (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.activity.chat3.contract;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat.model.InitMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.MessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendingMessageItem;
import com.dordavel.channel.plugin.android.model.etc.Typing;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Session;

import java.util.Collection;
import java.util.List;

public interface ChatAdapterContract {
    interface View {
        void addMessage(Message message);

        void addMessageItem(MessageItem item);

        void addMessageItems(Collection<? extends MessageItem> items);

        void addMessages(Collection<Message> messages, @Nullable Session session);

        void removeMessageItem(MessageItem item);

        void replaceMessageItem(MessageItem newItem, MessageItem oldItem);

        void setMessages(Collection<Message> messages, Collection<SendingMessageItem> sendingItems,
                         @Nullable Session session);

        void setTypings(List<Typing> typings);
    }

    interface Model {
        @Nullable
        Message getLastMessage();

        @Nullable
        Long getLastMessageItemKey();

        void setInitMessage(InitMessageItem item);

        void replaceInitMessageItem(Message message);
    }
}
