/*
 * Empty marker interface that declares no methods.
 */
package app.reservation.ui.history;

public interface DefectsMarker {
}
