package app.common.core.base.ui.reservation;

/**
 * The rental durations a reservation screen allows, in milliseconds.
 */
public interface ReservationLimits {

    long getMinimumRentalDuration();

    long getMaximumRentalDuration();

    /**
     * The longest span a changed reservation may cover.
     */
    long getMaximumExtendDuration();
}
