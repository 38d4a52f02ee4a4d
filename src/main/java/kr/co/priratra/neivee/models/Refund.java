/*
 * Refund total amount with its per-credit breakdown.
 */
package kr.co.priratra.neivee.models;

public class Refund extends Model {
    public int total_amount;
    public RefundDetail detail;
}
