/*
 * Stand-in for the in-app chat SDK's previewable image (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.model.entity;

public interface Previewable {
    String getUrl();
}
