package app.lib.core.main.ui.reservation;

/**
 * The reservation screen's bottom buttons: HALF_WEIGHT offers both booking and the wait-list (the
 * picked time overlaps a booking), SHOW_NORMAL only booking, SHOW_WAITING only the wait-list.
 */
public enum ReservationViewState {
    HALF_WEIGHT,
    SHOW_NORMAL,
    SHOW_WAITING
}
