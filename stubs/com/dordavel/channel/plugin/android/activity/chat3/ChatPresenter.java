/*
 * Stand-in for the in-app chat SDK's chat logic (outside code that can't be had here): loads a
 * chat from the chat server stand-in, creates the chat with the guest's first message, sends
 * messages (a row shows each until the server stores it, or offers a resend when it fails), and
 * adds the messages the server broadcasts while the screen is open.
 */
package com.dordavel.channel.plugin.android.activity.chat3;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.Guest;
import com.dordavel.channel.plugin.android.activity.chat.model.PushBotMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.SendingMessageItem;
import com.dordavel.channel.plugin.android.activity.chat.model.WelcomeMessageItem;
import com.dordavel.channel.plugin.android.activity.chat3.contract.ChatAdapterContract;
import com.dordavel.channel.plugin.android.activity.chat3.contract.ChatContract;
import com.dordavel.channel.plugin.android.activity.chat3.model.ProfileBotMessageItem;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.enumerate.FetchState;
import com.dordavel.channel.plugin.android.enumerate.SendingState;
import com.dordavel.channel.plugin.android.model.ActionButton;
import com.dordavel.channel.plugin.android.model.PushBotItem;
import com.dordavel.channel.plugin.android.model.rest.Country;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.UserChat;
import com.dordavel.channel.plugin.android.network.ChannelServer;
import com.dordavel.channel.plugin.android.store2.ChannelStore;
import com.dordavel.channel.plugin.android.store2.ChatStore;
import com.dordavel.channel.plugin.android.store2.ManagerStore;
import com.dordavel.channel.plugin.android.store2.PushBotStore;
import com.dordavel.channel.plugin.android.util.CompareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Subscription;

public class ChatPresenter implements ChatContract.Presenter {
    private static final int PAGE = 30;

    private final ChatContract.View view;
    private final ChatAdapterContract.View adapterView;
    private final ChatAdapterContract.Model adapterModel;
    private final ChannelServer server = ChannelServer.get();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ChatContentType chatContentType;
    @Nullable private String chatContentId;
    @Nullable private String chatId;
    @Nullable private Long oldestCreatedAt;
    private boolean hasOlderMessages;
    private final List<Subscription> subscriptions = new ArrayList<>();

    public ChatPresenter(ChatContract.View view, ChatAdapterContract.View adapterView,
                         ChatAdapterContract.Model adapterModel, ChatContentType chatContentType,
                         @Nullable String chatContentId) {
        this.view = view;
        this.adapterView = adapterView;
        this.adapterModel = adapterModel;
        this.chatContentType = chatContentType;
        this.chatContentId = chatContentId;
    }

    @Override
    public void init() {
        // The server's broadcasts may come from any thread; the views change on the main one.
        subscriptions.add(server.messages().subscribe(message -> handler.post(() -> onMessage(message))));
        subscriptions.add(server.userChats().subscribe(userChat -> handler.post(() -> onUserChat(userChat))));
        if (chatContentType == ChatContentType.USER_CHAT && chatContentId != null) {
            fetchChat(chatContentId);
            return;
        }
        if (chatContentType == ChatContentType.PUSH_BOT_CHAT && PushBotStore.get().pushBots.get() != null) {
            for (PushBotItem pushBot : PushBotStore.get().pushBots.get()) {
                if (pushBot.getId().equals(chatContentId)) {
                    adapterView.addMessageItem(new PushBotMessageItem(pushBot));
                }
            }
        } else if (ChannelStore.get().channelState.get() != null) {
            adapterModel.setInitMessage(new WelcomeMessageItem(
                    ChannelStore.get().channelState.get().getWelcomeMessage(), System.currentTimeMillis()));
        }
        view.onWelcomeStateChange(chatContentType, true);
        view.onFetchStateChange(FetchState.COMPLETE);
    }

    @Override
    public void release() {
        for (Subscription subscription : subscriptions) {
            subscription.unsubscribe();
        }
    }

    private void fetchChat(String id) {
        view.onFetchStateChange(FetchState.LOADING);
        Guest guest = ChannelIO.getGuest();
        UserChat userChat = server.getUserChat(id);
        if (guest == null || userChat == null || !userChat.getPersonId().equals(guest.getId())) {
            view.onFetchStateChange(FetchState.FAILED);
            return;
        }
        List<Message> messages = server.getMessages(id, null, PAGE);
        hasOlderMessages = messages.size() == PAGE;
        oldestCreatedAt = messages.isEmpty() ? null : messages.get(0).getCreatedAt();
        adapterView.setMessages(messages, Collections.emptyList(), server.getSession(id));
        server.read(id);
        setUserChat(userChat);
        view.onFetchStateChange(FetchState.COMPLETE);
        view.scrollToBottom();
    }

    private void setUserChat(UserChat userChat) {
        chatId = userChat.getId();
        ChatStore.get().userChatState.set(userChat);
        view.onChatStateChange(userChat, true, false);
    }

    @Override
    public void fetchBackwardMessages() {
        if (chatId == null || !hasOlderMessages) {
            return;
        }
        List<Message> messages = server.getMessages(chatId, oldestCreatedAt, PAGE);
        hasOlderMessages = messages.size() == PAGE;
        if (!messages.isEmpty()) {
            oldestCreatedAt = messages.get(0).getCreatedAt();
            adapterView.addMessages(messages, null);
        }
    }

    /** The chat is created with the guest's first message; the server's welcome replaces the local one. */
    private void createUserChat(Guest guest) {
        UserChat userChat = server.createUserChat(guest.getId());
        setUserChat(userChat);
        adapterModel.replaceInitMessageItem(server.getMessages(userChat.getId(), null, 1).get(0));
        view.setPushBotSaveButtonVisibility(false);
    }

    @Override
    public void createPushBotChat() {
        Guest guest = ChannelIO.getGuest();
        if (guest != null && chatId == null) {
            createUserChat(guest);
        }
    }

    @Override
    public void sendText(String text) {
        send(SendingMessageItem.text(text));
    }

    @Override
    public void uploadFiles(ArrayList<String> paths) {
        for (String path : paths) {
            send(SendingMessageItem.file(path));
        }
    }

    @Override
    public void onActionClick(String messageId, ActionButton actionButton) {
        send(SendingMessageItem.action(actionButton));
    }

    private void send(SendingMessageItem item) {
        adapterView.addMessageItem(item);
        view.scrollToBottom();
        deliver(item);
    }

    @Override
    public void resend(SendingMessageItem item) {
        item.setSendingState(SendingState.SENDING);
        adapterView.replaceMessageItem(item, item);
        deliver(item);
    }

    private void deliver(SendingMessageItem item) {
        Guest guest = ChannelIO.getGuest();
        try {
            if (guest == null) {
                throw new IllegalStateException("the chat is shut down");
            }
            if (chatId == null) {
                createUserChat(guest);
            }
            File file = item.getFilePath() != null ? server.upload(item.getFilePath()) : null;
            String text = item.getActionButton() != null ? item.getActionButton().getText() : item.getText();
            // The stored message carries the row's request id, which takes the row away.
            adapterView.addMessage(server.sendMessage(chatId, guest, text, file, item.getRequestId()));
            view.scrollToBottom();
        } catch (IllegalStateException e) {
            item.setSendingState(SendingState.FAIL);
            adapterView.replaceMessageItem(item, item);
        }
    }

    @Override
    public void removeFailedItem(SendingMessageItem item) {
        adapterView.removeMessageItem(item);
    }

    private void onMessage(Message message) {
        if (!message.getChatId().equals(chatId)) {
            return;
        }
        boolean onBottom = view.isScrollOnBottom();
        adapterView.addMessage(message);
        server.read(chatId);
        if (onBottom || CompareUtils.exists(message.getPersonType(), "User", "Veil")) {
            view.scrollToBottom();
        } else {
            view.showNewMessageAlert(ManagerStore.find(message.getPersonId()));
        }
    }

    private void onUserChat(UserChat userChat) {
        if (userChat.getId().equals(chatId)) {
            setUserChat(userChat);
        }
    }

    /** The chat server stand-in has no translation service: messages stay in their language. */
    @Override
    public void translate(Message message) {
    }

    @Override
    public void requestCountries(ProfileBotMessageItem item) {
        List<Country> countries = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            countries.add(new Country(new Locale("", code).getDisplayCountry(), code));
        }
        view.showCountryDialog(countries, item);
    }

    @Override
    public void selectCountry(String code, ProfileBotMessageItem item) {
        item.setCountryCode(code);
        adapterView.replaceMessageItem(item, item);
    }

    @Override
    public void updateProfile(ProfileBotMessageItem item) {
        Guest guest = ChannelIO.getGuest();
        if (guest != null) {
            String value = item.getCountryCode() != null ? "+" + item.getCountryCode() + " " + item.getValue()
                    : item.getValue();
            server.updateProfile(guest.getId(), item.getKey(), value);
        }
    }
}
