/*
 * Handles a tap on a chat push notification by checking the broadcast, storing its chat id in the
 * chat plugin's preferences and opening the chat screen. If the plugin is not booted but is
 * initialized, it is booted first and the chat opens in the boot callback. startChatActivity reads
 * the id back from preferences rather than from the intent, so the stored id is the handoff
 * between both paths. If the plugin is neither booted nor initialized, the stored id is cleared
 * and nothing opens.
 */
package kr.co.priratra.neivee.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dordavel.channel.plugin.android.ChannelIO;
import com.dordavel.channel.plugin.android.ChannelPluginCompletionStatus;
import com.dordavel.channel.plugin.android.ChannelPluginSettings;
import com.dordavel.channel.plugin.android.activity.chat3.ChatActivity;
import com.dordavel.channel.plugin.android.activity.common.chat.ChatContentType;
import com.dordavel.channel.plugin.android.global.PrefSupervisor;

import app.async.AppHelper;
import app.async.AppPreferences;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.App;
import kr.co.priratra.neivee.models.User;

public class ChannelPushIntentReceiver extends BroadcastReceiver {
    public static final String ACTION_CHANNEL_PLUGIN_PUSH_CLICK =
            "kr.co.priratra.neivee.channel.plugin.push.CHANNEL_PUSH_CLICK";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and any action other than this exact one are ignored.
        if (intent == null || !ACTION_CHANNEL_PLUGIN_PUSH_CLICK.equals(intent.getAction())) {
            return;
        }

        String chatId = intent.getStringExtra("chatId");
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        // Without the plugin's boot flag, nothing is stored or opened.
        if (!PrefSupervisor.hasBootFlag(context)) {
            return;
        }

        // Stored before branching so the asynchronous boot callback can still read it.
        PrefSupervisor.setPushChatId(context, chatId);

        if (ChannelIO.isBooted()) {
            startChatActivity(context);
        } else if (ChannelIO.isInitializedChannelIO()) {
            // Prepare channel plugin settings
            final ChannelPluginSettings settings =
                    new ChannelPluginSettings(context.getString(R.string.channel_plugin_key));

            User user = AppPreferences.getUser();
            // Only a logged-in user's account id is attached; createProfile still receives the
            // user object, which may be null.
            if (user != null && !user.isLoggedOut()) {
                settings.setUserId(user.account_id);
            }
            settings.setDebugMode(false);
            ChannelIO.boot(settings, AppHelper.createProfile(user), (status, guest) -> {
                // On any status other than SUCCESS the chat is not opened, and the stored id stays
                // in preferences.
                if (status == ChannelPluginCompletionStatus.SUCCESS) {
                    startChatActivity(context);
                }
            });
        } else {
            PrefSupervisor.clearPushChatId(context);
        }
    }

    /**
     * Reads the pending chat id from preferences, clears it, and opens the chat screen for that
     * id. An empty stored id only clears preferences.
     */
    public final void startChatActivity(Context context) {
        String chatId = PrefSupervisor.getPushChatId(context);
        if (TextUtils.isEmpty(chatId)) {
            PrefSupervisor.clearPushChatId(context);
            return;
        }

        Intent intent = new Intent(App.appContext, ChatActivity.class);
        intent.putExtra("chatContentType", ChatContentType.USER_CHAT.toString());
        intent.putExtra("chatContentId", chatId);
        // NEW_TASK is needed because the context may not be an activity; CLEAR_TOP closes
        // activities above an existing chat screen in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // Cleared before starting, so a later call does not reopen the same chat.
        PrefSupervisor.clearPushChatId(context);
        context.startActivity(intent);
    }
}
