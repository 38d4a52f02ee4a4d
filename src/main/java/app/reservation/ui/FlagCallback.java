package app.reservation.ui;

/**
 * Asked to reload the current reservation, e.g. once it was cancelled or returned; showMessage
 * also drops the stored one first.
 */
public interface FlagCallback {
    void onReservationRefreshRequested(boolean showMessage);
}
