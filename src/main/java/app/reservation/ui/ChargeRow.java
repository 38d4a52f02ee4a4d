package app.reservation.ui;

/**
 * The kinds of row a charges table shows; a table holds at most one row of each kind.
 */
public enum ChargeRow {
    CASH,
    COUPON,
    RENTAL,
    RENTAL_UNPAID,
    DEFICIT_FUEL,
    TOLL,
    DELAY_PENALTY,
    METERS,
    PENALTY
}
