/*
 * Stand-in for the in-app chat SDK's typing indicator (outside code that can't be had here): who
 * is typing in a chat.
 */
package com.dordavel.channel.plugin.android.model.etc;

import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;

public class Typing {
    private final ProfileEntity person;

    public Typing(ProfileEntity person) {
        this.person = person;
    }

    public ProfileEntity getPerson() {
        return person;
    }
}
