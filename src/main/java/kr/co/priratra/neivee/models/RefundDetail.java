/*
 * Splits a refund into reward, rental, deposit and early return credit units.
 */
package kr.co.priratra.neivee.models;

public class RefundDetail extends Model {
    public CreditUnit reward_refund;
    public CreditUnit rental_refund;
    public CreditUnit deposit;
    public CreditUnit earlyreturn;
}
