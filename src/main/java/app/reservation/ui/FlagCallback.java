package app.reservation.ui;

/**
 * Receives the new flag state each time it is toggled.
 */
public interface FlagCallback {
    void onToggled(boolean isFlagged);
}
