/*
 * Stand-in for the in-app chat SDK's user chat, one conversation of a guest with the channel
 * (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

public class UserChat {
    private final String id;
    private final String personId;
    private String state = "open";
    @Nullable private String hostType;
    @Nullable private String hostId;

    public UserChat(String id, String personId) {
        this.id = id;
        this.personId = personId;
    }

    public String getId() {
        return id;
    }

    public String getPersonId() {
        return personId;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** The manager who answers the chat becomes its host. */
    public void setHost(String hostType, String hostId) {
        this.hostType = hostType;
        this.hostId = hostId;
    }

    @Nullable
    public String getHostType() {
        return hostType;
    }

    @Nullable
    public String getHostId() {
        return hostId;
    }

    /** A support bot is still answering; the guest can't write. */
    public boolean isSupporting() {
        return "supporting".equals(state);
    }

    public boolean isStateRemoved() {
        return "removed".equals(state);
    }

    public boolean isStateClosed() {
        return "closed".equals(state);
    }

    public boolean isStateSolved() {
        return "solved".equals(state);
    }
}
