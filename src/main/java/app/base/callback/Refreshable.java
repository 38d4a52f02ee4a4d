/*
 * Contract for objects that can be asked to refresh themselves.
 */
package app.base.callback;

public interface  Refreshable {
    void refresh();
}
