/*
 * Callbacks to move to a page by a progress value and to pause or resume loading.
 */
package app.base.callback;

public interface ScrollCallbacks {
    void moveToPage(int progress);
    void pauseLoading();
    void resumeLoading();
}
