/*
 * Breaks non-refundable credit into reward, compensation, fuel reward, inviter reward and invitee
 * reward units.
 */
package kr.co.priratra.neivee.models;

public class NonRefundDetail extends Model {
    public CreditUnit reward;
    public CreditUnit compensation;
    public CreditUnit fuel_reward;

    public CreditUnit inviter_reward;

    public CreditUnit invitee_reward;
}
