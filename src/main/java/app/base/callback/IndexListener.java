/*
 * Callback notified with the new integer index when it changes.
 */
package app.base.callback;

public interface IndexListener {
    void onIndexChanged(int index);
}
