/*
 * Holds opening and closing hour strings, rental and extension duration limits, and a minimum
 * checkout charge.
 */
package kr.co.priratra.neivee.models;

public class Config extends Model {
    /**
     * Ten minutes in milliseconds: 1000 × 60 × 10 = 600,000.
     */
    public final static long MIN_CANCEL_TIME = 1000L * 60 * 10;

    public String CLOSING_HOUR;
    public String OPENING_HOUR;
    public long MINIMUM_RENTAL_DURATION;
    public long MAXIMUM_RENTAL_DURATION;
    public long MAXIMUM_EXTEND_DURATION;
    public long FASTEST_RENTAL_FROM_NOW;
    public int MINIMUM_CHECKOUT_CHARGE;
}
