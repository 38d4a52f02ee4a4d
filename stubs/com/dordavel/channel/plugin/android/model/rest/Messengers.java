/*
 * Stand-in for the in-app chat SDK's messenger links of a channel (outside code that can't be had
 * here).
 */
package com.dordavel.channel.plugin.android.model.rest;

import androidx.annotation.Nullable;

public class Messengers {
    @Nullable private final String appKakaoLink;
    @Nullable private final String appLineLink;

    public Messengers(@Nullable String appKakaoLink, @Nullable String appLineLink) {
        this.appKakaoLink = appKakaoLink;
        this.appLineLink = appLineLink;
    }

    @Nullable
    public String getAppKakaoLink() {
        return appKakaoLink;
    }

    @Nullable
    public String getAppLineLink() {
        return appLineLink;
    }
}
