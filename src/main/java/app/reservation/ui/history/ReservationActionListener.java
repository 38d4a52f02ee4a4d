/*
 * Receives an action as an item id plus a request code.
 */
package app.reservation.ui.history;

public interface ReservationActionListener {
    void onItemAction(long id, int requestCode);
}
