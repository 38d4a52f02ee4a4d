package app.reservation.ui;

/**
 * The screen under a schedule cell: told when the picked time overlaps a booking (half weight:
 * booking or the wait-list) and when it no longer does.
 */
public interface OverlayController {
    void showHalfWeightState();

    void showNormalState();
}
