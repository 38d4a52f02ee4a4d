/*
 * Stand-in for the in-app chat SDK's intent builder (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.enumerate.Transition;

public class IntentUtils {
    private final Context context;
    private final Intent intent;
    @Nullable private Transition transition;

    private IntentUtils(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public static IntentUtils setNextActivity(Context context, Class<?> activityClass) {
        return new IntentUtils(context, new Intent(context, activityClass));
    }

    public static IntentUtils setUrl(Context context, String url) {
        return new IntentUtils(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public IntentUtils putExtra(String key, String value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentUtils putExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public IntentUtils setTransition(Transition transition) {
        this.transition = transition;
        return this;
    }

    public void startActivity() {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        applyTransition();
    }

    public void startActivityForResult(int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
        applyTransition();
    }

    private void applyTransition() {
        if (transition == Transition.NONE && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }
}
