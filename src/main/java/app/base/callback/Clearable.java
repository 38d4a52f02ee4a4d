/*
 * Contract for objects exposing a single no-argument clear2 operation.
 */
package app.base.callback;

public interface Clearable {
    void clear2();
}
