/*
 * Stand-in for the in-app chat SDK's link kinds (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.util.message_format.type;

public enum LinkType {
    URL, EMAIL, PHONE, PLAIN_TEXT
}
