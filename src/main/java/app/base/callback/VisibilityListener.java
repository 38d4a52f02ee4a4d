/*
 * Callback notified with the new boolean state after a toggle.
 */
package app.base.callback;

public interface VisibilityListener {
    void onToggled(boolean state);
}
