/*
 * Stand-in for the in-app chat SDK's plugin, the chat as set up for this app (outside code that
 * can't be had here): its id and colours.
 */
package com.dordavel.channel.plugin.android.model.rest;

public class Plugin {
    private final String id;
    private final int backgroundColor;
    private final int textColor;

    public Plugin(String id, int backgroundColor, int textColor) {
        this.id = id;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public String getId() {
        return id;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
