/*
 * Stand-in for the in-app chat SDK's link and call actions (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.util.message_format.type.LinkType;

public class Executor {
    public static void executeRedirectUrlAction(Activity activity, @Nullable String url) {
        if (url != null) {
            executeLinkAction(activity, url, LinkType.URL);
        }
    }

    public static void executeLinkAction(Activity activity, String link, LinkType linkType) {
        switch (linkType) {
            case URL:
                start(activity, new Intent(Intent.ACTION_VIEW,
                        Uri.parse(link.contains("://") ? link : "http://" + link)));
                break;
            case EMAIL:
                start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + link)));
                break;
            case PHONE:
                start(activity, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + link)));
                break;
            default:
                break;
        }
    }

    public static void call(Context context, String phoneNumber) {
        start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
