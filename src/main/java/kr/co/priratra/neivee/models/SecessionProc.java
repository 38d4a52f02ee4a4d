/*
 * Collects refund, unpaid and deletion flags, a bank account and reasons for one process.
 */
package kr.co.priratra.neivee.models;

public class SecessionProc extends Model {
    public CreditRefund creditRefund;
    public boolean notMatchingCredit;
    public boolean requestRefund;
    public boolean hasUnpaid;
    public boolean isDeletable;
    public BankAccount bankAccount;

    public Reasons reasons;


    /**
     * True only when creditRefund exists with a total_balance above zero.
     */
    public boolean hasRefundBalance() {
        return creditRefund != null && 0 < creditRefund.total_balance;
    }

    public boolean isCreditRefundable() {
        return creditRefund != null && creditRefund.hasRefund();
    }

    /**
     * True when reasons exist and hold at least one non-empty entry.
     */
    public boolean hasIncompleteReasons() {
        return reasons != null && !reasons.isBlank();
    }

}
