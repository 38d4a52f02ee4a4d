/*
 * Receives the result of a large-icon load: the bitmap or a failure.
 */
package app.notification;

import android.graphics.Bitmap;

public interface IconCallback {

    void onIconLoaded(Bitmap bitmap);

    void onIconFailed();
}
