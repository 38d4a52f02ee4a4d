package app.spot.select;

import android.net.Uri;

/**
 * For customized result data class
 */
public class Selection2 {
    /**
     * Both fields start null; SelectionViewModel fills them one at a time.
     */
    public String label;
    public Uri uri;

}
