/*
 * Stand-in for the in-app chat SDK's action button of a message (outside code that can't be had
 * here): a choice offered in a message; pressing it sends its text.
 */
package com.dordavel.channel.plugin.android.model;

public class ActionButton {
    private final String key;
    private final String text;

    public ActionButton(String key, String text) {
        this.key = key;
        this.text = text;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }
}
