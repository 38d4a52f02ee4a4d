/*
 * Holds refund and non-refund parts and a total balance; hasRefund requires a non-null refund with
 * a positive total.
 */
package kr.co.priratra.neivee.models;

public class CreditRefund extends Model {
    public Refund refund;
    public NonRefund nonrefund;
    public int total_balance;

    public boolean hasRefund() {
        return refund != null && refund.total_amount > 0;
    }
}
