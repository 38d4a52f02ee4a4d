/*
 * Stand-in for the in-app chat SDK's file attached to a message (outside code that can't be had
 * here).
 */
package com.dordavel.channel.plugin.android.model.rest;

public class File {
    private final String id;
    private final String name;
    private final String type;
    private final String url;

    public File(String id, String name, String type, String url) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFilename() {
        return name;
    }

    /** A MIME type such as "image/jpeg" or "video/mp4". */
    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isImage() {
        return type != null && type.startsWith("image");
    }
}
