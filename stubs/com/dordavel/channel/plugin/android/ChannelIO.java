/*
 * Stand-in for the in-app customer-chat SDK's entry point (the SDK is outside code that can't be
 * had here). Part of the chat SDK replacement in stubs/com/dordavel.
 */
package com.dordavel.channel.plugin.android;

import android.app.Application;
import android.content.Context;

public class ChannelIO {
    private static Context appContext;

    public static void initialize(Application application) {
        appContext = application.getApplicationContext();
    }

    public static boolean isInitializedChannelIO() {
        return appContext != null;
    }

    public static void shutdown() {
    }

    public static Context getAppContext() {
        return appContext;
    }
}
