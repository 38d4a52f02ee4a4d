/*
 * Stand-in for the in-app chat SDK's stored settings (outside code that can't be had here): the
 * booted guest, the chat a push asked to open, and the in-app alarm switch.
 */
package com.dordavel.channel.plugin.android.global;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.Guest;

public class PrefSupervisor {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ch_plugin", Context.MODE_PRIVATE);
    }

    /** A null guest clears the boot flag and the guest. */
    public static void setGuest(Context context, @Nullable Guest guest) {
        prefs(context).edit()
                .putBoolean("boot_flag", guest != null)
                .putString("guest_type", guest != null ? guest.getType() : null)
                .putString("guest_id", guest != null ? guest.getId() : null)
                .apply();
    }

    public static boolean hasBootFlag(Context context) {
        return prefs(context).getBoolean("boot_flag", false);
    }

    public static String getGuestType(Context context) {
        return prefs(context).getString("guest_type", null);
    }

    public static String getGuestId(Context context) {
        return prefs(context).getString("guest_id", null);
    }

    public static boolean isEnabledPushAlarm(Context context) {
        return prefs(context).getBoolean("push_alarm", true);
    }

    public static void setEnabledPushAlarm(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("push_alarm", enabled).apply();
    }

    public static void setPushChatId(Context context, String chatId) {
        prefs(context).edit().putString("push_chat_id", chatId).apply();
    }

    public static String getPushChatId(Context context) {
        return prefs(context).getString("push_chat_id", null);
    }

    public static void clearPushChatId(Context context) {
        prefs(context).edit().remove("push_chat_id").apply();
    }
}
