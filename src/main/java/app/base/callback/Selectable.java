/*
 * Contract reporting whether the implementer is currently active.
 */
package app.base.callback;

public interface Selectable {
    boolean isActive();
}
