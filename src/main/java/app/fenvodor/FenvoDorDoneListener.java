package app.fenvodor;

/**
 * Declares one callback, onVerified, which takes no arguments.
 */
public interface FenvoDorDoneListener {
    void onVerified();
}
