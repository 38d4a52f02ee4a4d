/*
 * Image metadata plus a validity check on id and URL.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

public class Image extends Model {
    public long   id;
    public String url;
    public String mime;
    public String color;
    public String tag;
    public String category;
    public int    index;

    public int    w;
    public int    h;

    /**
     * An id of zero or less, or a null or empty URL, marks the image invalid.
     */
    public boolean isInvalid() {
        return id <= 0 || TextUtils.isEmpty(url);
    }
}
