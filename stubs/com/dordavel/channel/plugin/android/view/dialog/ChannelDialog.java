/*
 * Stand-in for the in-app chat SDK's message dialog (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.view.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ChannelDialog {
    private final AlertDialog.Builder builder;

    public ChannelDialog(Context context) {
        builder = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, null);
    }

    public ChannelDialog setDescription(String description) {
        builder.setMessage(description);
        return this;
    }

    public void show() {
        builder.show();
    }
}
