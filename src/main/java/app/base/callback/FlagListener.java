/*
 * Callback that receives a boolean for setting an enabled state.
 */
package app.base.callback;

public interface FlagListener {
    void setEnabledState(boolean enabled);
}
