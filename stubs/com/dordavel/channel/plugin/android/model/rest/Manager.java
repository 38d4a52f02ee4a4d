/*
 * Stand-in for the in-app chat SDK's manager, a person answering for the channel (outside code
 * that can't be had here).
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

import com.dordavel.channel.plugin.android.model.entity.ProfileEntity;

public class Manager implements ProfileEntity {
    private final String id;
    private final String name;
    @Nullable private final String avatarUrl;

    public Manager(String id, String name, @Nullable String avatarUrl) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Nullable
    @Override
    public String getAvatarUrl() {
        return avatarUrl;
    }
}
