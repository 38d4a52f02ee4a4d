/*
 * Stand-in for the in-app chat SDK's guest profile (outside code that can't be had here): what the
 * app tells the chat server about the signed-in user.
 */
package com.dordavel.channel.plugin.android;

import java.util.HashMap;
import java.util.Map;

public class Profile {
    private String name;
    private String mobileNumber;
    private String avatarUrl;
    private final Map<String, Object> properties = new HashMap<>();

    public static Profile create() {
        return new Profile();
    }

    public Profile setName(String name) {
        this.name = name;
        return this;
    }

    public Profile setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
        return this;
    }

    public Profile setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
        return this;
    }

    public Profile setProperty(String key, Object value) {
        properties.put(key, value);
        return this;
    }
}
