/*
 * Callback notified with an id, a field name, a boolean flag and a holder string.
 */
package app.base.callback;

public interface DataListener {
    void onDataChanged(long id, String field, boolean type, String holder);
}
