/*
 * Stand-in for the in-app chat SDK's link button under a message (outside code that can't be had
 * here).
 */
package com.dordavel.channel.plugin.android.model;

public class MessageButton {
    private final String title;
    private final String url;

    public MessageButton(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
