/*
 * Callback signalled through onReachEnd, with no arguments or result.
 */
package app.base.callback;

public interface Dismissible {
    void onReachEnd();
}
