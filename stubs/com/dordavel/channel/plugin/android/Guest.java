/*
 * Stand-in for the in-app chat SDK's guest, the person the app's user is in the chat (outside code
 * that can't be had here). Type "User" for a signed-in user, "Veil" for an anonymous one.
 */
package com.dordavel.channel.plugin.android;

public class Guest {
    private final String type;
    private final String id;

    public Guest(String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}
