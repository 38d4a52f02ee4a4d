/*
 * Holds one cash ledger entry and classifies it by its action string. Fifteen string constants
 * list the known action values, and each isX method compares one of them with action. Because the
 * constant is the receiver of equals, a null action makes every check return false instead of
 * throwing.
 */
package kr.co.priratra.neivee.models;

public class Cash extends Model{
    public final static String REWARD = "reward";
    public final static String REFUND = "refund";
    public final static String EXPIRATION = "expiration";
    public final static String FUEL_REWARD = "fuel_reward";
    public final static String INVITER_REWARD = "inviter_reward";
    public final static String INVITEE_REWARD = "invitee_reward";
    /**
     * Spelled without an underscore, unlike the other multi-word values, so only this exact
     * spelling matches.
     */
    public final static String EARLY_RETURN = "earlyreturn";
    /**
     * The constant name and its string differ: the value compared is recurring_billing_reward.
     */
    public final static String RECURRING_REWARD = "recurring_billing_reward";
    public final static String WITHDRAWAL = "withdrawal";
    public final static String REWARD_REFUND = "reward_refund";
    public final static String RENTAL_REFUND = "rental_refund";
    public final static String PAYOFF = "payoff";
    public final static String PAYOFF_CANCEL = "payoff_cancel";
    public final static String DEPOSIT = "deposit";
    public final static String COMPENSATION = "compensation";

    public long id;
    public long user_id;
    public String action;
    public int amount;
    public long reservation_id;
    public long created_at;

    /**
     * Matching is exact and case-sensitive; since all fifteen values differ, at most one isX
     * method returns true for a given entry.
     */
    public boolean isCompensation() {
        return COMPENSATION.equals(action);
    }

    public boolean isWithdrawal() {
        return WITHDRAWAL.equals(action);
    }

    public boolean isEarlyReturn() {
        return EARLY_RETURN.equals(action);
    }

    public boolean isExpiration() {
        return EXPIRATION.equals(action);
    }

    public boolean isFuelReward() {
        return FUEL_REWARD.equals(action);
    }

    public boolean isInviteeReward() {
        return INVITEE_REWARD.equals(action);
    }

    public boolean isInviterReward() {
        return INVITER_REWARD.equals(action);
    }

    public boolean isPayoff() {
        return PAYOFF.equals(action);
    }

    public boolean isPayoffCancel() {
        return PAYOFF_CANCEL.equals(action);
    }

    public boolean isRecurringReward() {
        return RECURRING_REWARD.equals(action);
    }

    public boolean isRefund() {
        return REFUND.equals(action);
    }

    public boolean isRentalRefund() {
        return RENTAL_REFUND.equals(action);
    }

    public boolean isReward() {
        return REWARD.equals(action);
    }

    public boolean isRewardRefund() {
        return REWARD_REFUND.equals(action);
    }

    public boolean isDeposit() {
        return DEPOSIT.equals(action);
    }
}
