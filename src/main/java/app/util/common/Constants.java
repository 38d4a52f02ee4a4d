package app.util.common;

/**
 * Layout constants of the reservation header.
 */
public class Constants {
    /**
     * Called before a reservation header is bound. The header cell lays itself out from the
     * reservation, so there is no mode to prepare.
     */
    public static void checkLayoutMode() {
    }
}
