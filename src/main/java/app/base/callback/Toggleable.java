/*
 * Contract for a toggle operation that returns a boolean result.
 */
package app.base.callback;

public interface Toggleable {
    boolean toggle();
}
