/*
 * Stand-in for the chat service's server, which the in-app chat SDK talks to (a server that can't
 * be had here). In-process and in memory: boot returns a guest for the user, user chats are
 * created and listed, messages are stored in order and broadcast to the open chat screens, and
 * the channel's side posts replies through postReply and closes chats through closeUserChat.
 */
package com.dordavel.channel.plugin.android.network;

import android.graphics.Color;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.Guest;
import com.dordavel.channel.plugin.android.Profile;
import com.dordavel.channel.plugin.android.model.rest.Channel;
import com.dordavel.channel.plugin.android.model.rest.File;
import com.dordavel.channel.plugin.android.model.rest.Manager;
import com.dordavel.channel.plugin.android.model.rest.Message;
import com.dordavel.channel.plugin.android.model.rest.Messengers;
import com.dordavel.channel.plugin.android.model.rest.Plugin;
import com.dordavel.channel.plugin.android.model.rest.Session;
import com.dordavel.channel.plugin.android.model.rest.UserChat;

import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

public class ChannelServer {
    private static ChannelServer instance;

    private final Channel channel = new Channel("1", "Customer Support",
            "Hello! Leave us a message and we will answer here.", 10, null, null, null, null);
    private final List<Manager> managers = Collections.singletonList(new Manager("1", "Support team", null));
    private final Messengers messengers = new Messengers(null, null);
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<String, Guest> users = new HashMap<>();
    private final Map<String, Profile> profiles = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, UserChat> chats = new LinkedHashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private final Map<String, Long> readAt = new HashMap<>();
    private final Map<String, File> files = new HashMap<>();
    private final PublishSubject<Message> messageEvents = PublishSubject.create();
    private final PublishSubject<UserChat> chatEvents = PublishSubject.create();
    private long lastTime;
    private int lastId;

    public static synchronized ChannelServer get() {
        if (instance == null) {
            instance = new ChannelServer();
        }
        return instance;
    }

    private synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** Strictly increasing, so messages of a chat keep their order and their times stay unique. */
    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    /** A user id keeps its guest across boots; without one, each boot is a new anonymous guest. */
    public synchronized Guest boot(String pluginKey, @Nullable String userId, @Nullable Profile profile) {
        if (!plugins.containsKey(pluginKey)) {
            plugins.put(pluginKey, new Plugin(nextId(), Color.rgb(0x2F, 0x6F, 0xE0), Color.WHITE));
        }
        Guest guest = userId != null ? users.get(userId) : null;
        if (guest == null) {
            guest = new Guest(userId != null ? "User" : "Veil", nextId());
            if (userId != null) {
                users.put(userId, guest);
            }
        }
        profiles.put(guest.getId(), profile);
        return guest;
    }

    public Channel getChannel() {
        return channel;
    }

    public synchronized Plugin getPlugin(String pluginKey) {
        return plugins.get(pluginKey);
    }

    public List<Manager> getManagers() {
        return managers;
    }

    public Messengers getMessengers() {
        return messengers;
    }

    /** A value the guest gave through a profile bot form. */
    public synchronized void updateProfile(String guestId, String key, String value) {
        Profile profile = profiles.get(guestId);
        if (profile == null) {
            profile = Profile.create();
            profiles.put(guestId, profile);
        }
        profile.setProperty(key, value);
    }

    public synchronized void registerPushToken(String guestId, String token) {
        pushTokens.put(guestId, token);
    }

    /** The guest's chats, the one with the latest message first. */
    public synchronized List<UserChat> getUserChats(String guestId) {
        List<UserChat> list = new ArrayList<>();
        for (UserChat chat : chats.values()) {
            if (chat.getPersonId().equals(guestId) && !chat.isStateRemoved()) {
                list.add(chat);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(getLastMessage(b.getId()).getCreatedAt(),
                getLastMessage(a.getId()).getCreatedAt()));
        return list;
    }

    @Nullable
    public synchronized UserChat getUserChat(String chatId) {
        return chats.get(chatId);
    }

    /** A new chat starts with the channel's welcome message. */
    public synchronized UserChat createUserChat(String guestId) {
        UserChat chat = new UserChat(nextId(), guestId);
        chats.put(chat.getId(), chat);
        messages.put(chat.getId(), new ArrayList<>());
        add(new Message(nextId(), chat.getId(), "Bot", channel.getId(), channel.getWelcomeMessage(), null, null,
                now()));
        return chat;
    }

    /** Up to limit messages older than before (all when null), oldest first. */
    public synchronized List<Message> getMessages(String chatId, @Nullable Long before, int limit) {
        List<Message> list = new ArrayList<>();
        for (Message message : messages.get(chatId)) {
            if (before == null || message.getCreatedAt() < before) {
                list.add(message);
            }
        }
        return new ArrayList<>(list.subList(Math.max(0, list.size() - limit), list.size()));
    }

    public synchronized Message getLastMessage(String chatId) {
        List<Message> list = messages.get(chatId);
        return list.get(list.size() - 1);
    }

    /** The guest's message; refused when the chat isn't the guest's or is no longer open. */
    public Message sendMessage(String chatId, Guest guest, @Nullable String text, @Nullable File file,
                               String requestId) {
        synchronized (this) {
            UserChat chat = chats.get(chatId);
            if (chat == null || !chat.getPersonId().equals(guest.getId())
                    || chat.isStateClosed() || chat.isStateRemoved()) {
                throw new IllegalStateException("chat " + chatId + " does not take messages");
            }
        }
        return add(new Message(nextId(), chatId, guest.getType(), guest.getId(), text, file, requestId, now()));
    }

    /** A manager's reply; the manager becomes the chat's host. */
    public Message postReply(String chatId, String managerId, String text) {
        UserChat chat = getUserChat(chatId);
        chat.setHost("Manager", managerId);
        chatEvents.onNext(chat);
        return add(new Message(nextId(), chatId, "Manager", managerId, text, null, null, now()));
    }

    public void closeUserChat(String chatId) {
        UserChat chat = getUserChat(chatId);
        chat.setState("closed");
        chatEvents.onNext(chat);
    }

    /** Stores a file the guest sends; its URL points at the local copy. */
    public synchronized File upload(String path) {
        String name = new java.io.File(path).getName();
        File file = new File(nextId(), name, URLConnection.guessContentTypeFromName(name), "file://" + path);
        files.put(file.getId(), file);
        return file;
    }

    @Nullable
    public synchronized File getFile(String fileId) {
        return files.get(fileId);
    }

    public synchronized Session getSession(String chatId) {
        return new Session(readAt.get(chatId));
    }

    public synchronized void read(String chatId) {
        readAt.put(chatId, now());
    }

    private Message add(Message message) {
        synchronized (this) {
            messages.get(message.getChatId()).add(message);
        }
        messageEvents.onNext(message);
        return message;
    }

    /** Every new message, as the chat screens' live connection gets them. */
    public Observable<Message> messages() {
        return messageEvents;
    }

    public Observable<UserChat> userChats() {
        return chatEvents;
    }
}
