/*
 * Non-refundable total amount with a per-credit breakdown in detail.
 */
package kr.co.priratra.neivee.models;

public class NonRefund extends Model {
    public int total_amount;
    public NonRefundDetail detail;
}
