/*
 * Stand-in for the in-app customer-chat SDK's entry point (the SDK is outside code that can't be
 * had here). Part of the chat SDK replacement in stubs/com/dordavel: boot asks the chat server
 * stand-in (network/ChannelServer) for a guest and fills the stores; open shows the lounge;
 * replies in chats not on screen show as in-app pushes (global/InAppPushSupervisor).
 */
package com.dordavel.channel.plugin.android;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.activity.chat3.ChatActivity;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.activity.lounge.LoungeActivity;
import com.dordavel.channel.plugin.android.global.InAppPushSupervisor;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;
import com.dordavel.channel.plugin.android.network.ChannelServer;
import com.dordavel.channel.plugin.android.store2.ChannelStore;
import com.dordavel.channel.plugin.android.store2.ManagerStore;
import com.dordavel.channel.plugin.android.store2.PluginStore;
import com.dordavel.channel.plugin.android.store2.base.Store2;
import com.dordavel.channel.plugin.android.util.IntentUtils;

public class ChannelIO {
    private static Context appContext;
    @Nullable private static Guest guest;
    @Nullable private static String pushToken;

    public static void initialize(Application application) {
        appContext = application.getApplicationContext();
        InAppPushSupervisor.start(application);
    }

    public static boolean isInitializedChannelIO() {
        return appContext != null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void boot(ChannelPluginSettings settings, @Nullable OnBootListener listener) {
        boot(settings, null, listener);
    }

    /**
     * Boot finishes before it returns: the guest, channel, plugin and managers come straight from
     * ChannelServer and the listener is called on the calling thread, whereas the chat SDK's own
     * boot asks its server over the network and reports later.
     */
    public static void boot(ChannelPluginSettings settings, @Nullable Profile profile,
                            @Nullable OnBootListener listener) {
        if (appContext == null) {
            complete(listener, ChannelPluginCompletionStatus.NOT_INITIALIZED);
            return;
        }
        if (settings == null || TextUtils.isEmpty(settings.getPluginKey())) {
            complete(listener, ChannelPluginCompletionStatus.REQUIRE_PLUGIN_KEY);
            return;
        }
        ChannelServer server = ChannelServer.get();
        guest = server.boot(settings.getPluginKey(), settings.getUserId(), profile);
        PrefSupervisor.setGuest(appContext, guest);
        ChannelStore.get().channelState.set(server.getChannel());
        PluginStore.get().pluginState.set(server.getPlugin(settings.getPluginKey()));
        ManagerStore.get().followingManagers.set(server.getManagers());
        ChannelStore.get().outOfWorkingState.set(server.getChannel().getWorkingTime() == null
                ? null : !server.getChannel().getWorkingTime().isOpen(System.currentTimeMillis()));
        if (pushToken != null) {
            server.registerPushToken(guest.getId(), pushToken);
        }
        if (settings.isDebugMode()) {
            Log.d("ChannelIO", "booted " + guest.getType() + " " + guest.getId());
        }
        complete(listener, ChannelPluginCompletionStatus.SUCCESS);
    }

    private static void complete(@Nullable OnBootListener listener, ChannelPluginCompletionStatus status) {
        if (listener != null) {
            listener.onCompletion(status, status == ChannelPluginCompletionStatus.SUCCESS ? guest : null);
        }
    }

    public static void shutdown() {
        guest = null;
        if (appContext != null) {
            PrefSupervisor.setGuest(appContext, null);
        }
        Store2.destroy();
    }

    public static boolean isBooted() {
        return guest != null;
    }

    @Nullable
    public static Guest getGuest() {
        return guest;
    }

    public static void initPushToken(String token) {
        pushToken = token;
        if (guest != null) {
            ChannelServer.get().registerPushToken(guest.getId(), token);
        }
    }

    /** Shows the lounge (the list of this guest's chats); does nothing before boot. */
    public static void open(Context context) {
        if (isBooted()) {
            IntentUtils.setNextActivity(context, LoungeActivity.class).startActivity();
        }
    }

    public static void openChat(Context context, String chatId) {
        if (isBooted()) {
            IntentUtils.setNextActivity(context, ChatActivity.class)
                    .putExtra("chatContentType", ChatContentType.USER_CHAT.toString())
                    .putExtra("chatContentId", chatId)
                    .startActivity();
        }
    }
}
