/*
 * Holds a bill's total, expiry, charge items, extension and balance, tied to its reservation.
 */
package kr.co.priratra.neivee.models;

public class Bill extends Model {
    /**
     * Fixed minimum of 1000, exposed as a constant; this class does not read it itself.
     */
    public final static int MIN_CARD_PAYMENT_VALUE = 1000;
    public long id;
    public Reservation reservation;
    public int total;
    public long expires_at;
    public long created_at;
    public long updated_at;
    public Charge items;
    public int type;
    public Extension extention;
    public int kakeycash_balance;
}
