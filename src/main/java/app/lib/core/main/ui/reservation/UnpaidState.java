package app.lib.core.main.ui.reservation;

import kr.co.priratra.neivee.models.Unpaid;

/**
 * The user's unpaid bill as the reservation screen last fetched it; loaded once a bill that has
 * to be paid first was found.
 */
public class UnpaidState {
    public boolean loaded;
    public Unpaid unpaid;
}
