/*
 * Stand-in for the in-app chat SDK's channel, the company's support desk (outside code that can't
 * be had here).
 */
package com.dordavel.channel.plugin.android.model.rest;

import android.content.Context;

import androidx.annotation.Nullable;

public class Channel {
    private final String id;
    private final String name;
    private final String welcomeMessage;
    private final long expectedResponseDelay;
    @Nullable private final String domain;
    @Nullable private final String defaultPluginId;
    @Nullable private final String phoneNumber;
    @Nullable private final WorkingTime workingTime;

    public Channel(String id, String name, String welcomeMessage, long expectedResponseDelay,
                   @Nullable String domain, @Nullable String defaultPluginId, @Nullable String phoneNumber,
                   @Nullable WorkingTime workingTime) {
        this.id = id;
        this.name = name;
        this.welcomeMessage = welcomeMessage;
        this.expectedResponseDelay = expectedResponseDelay;
        this.domain = domain;
        this.defaultPluginId = defaultPluginId;
        this.phoneNumber = phoneNumber;
        this.workingTime = workingTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    /** In minutes; 0 means the channel answers at once. */
    public long getExpectedResponseDelay() {
        return expectedResponseDelay;
    }

    @Nullable
    public String getDomain() {
        return domain;
    }

    @Nullable
    public String getDefaultPluginId() {
        return defaultPluginId;
    }

    @Nullable
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Nullable
    public WorkingTime getWorkingTime() {
        return workingTime;
    }

    @Nullable
    public String getWorkingTimeText(Context context) {
        return workingTime != null && workingTime.isValid() ? workingTime.toString() : null;
    }
}
