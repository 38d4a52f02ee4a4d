/*
 * Stand-in for the in-app chat SDK's image preview (outside code that can't be had here).
 */
package com.dordavel.channel.plugin.android.model.rest;

import com.dordavel.channel.plugin.android.model.entity.Previewable;

public class PreviewThumb implements Previewable {
    private final String url;

    public PreviewThumb(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
