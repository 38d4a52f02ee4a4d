/*
 * Records one wallet transaction with its action, amount, message and creation time.
 */
package kr.co.priratra.neivee.models;

public class WalletLog extends Model {
    public static final String DEPOSIT = "deposit";
    public static final String WITHDRAWAL = "withdrawal";


    public long id;

    public long wallet_id;

    public String action;

    public int amount;

    public String message;

    public long created_at;

    /**
     * Only the exact, case-sensitive "deposit" action counts. A null action returns false.
     */
    public boolean isDeposit() {
        return DEPOSIT.equals(action);
    }
}
