/*
 * Holds one wallet of a user: its balance, description, charge and benefit settings, recurring
 * billing data, validity, linked spots and credit card.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class Wallet extends Model {
    public static final String ID = "wallet_id";

    public long id;

    public long user_id;

    public int balance;

    public String desc;

    /**
     * These boxed Integer fields can be null when unset, while the primitive balance defaults to
     * zero.
     */
    public Integer charge_amount;

    public Integer benefit_count_remain;

    public Integer benefit_credit_amount;

    public Integer benefit_goal_balance;

    public String recurring_billing_status;

    public Integer billing_amount;

    public Integer recurring_billing_date;

    public boolean valid;

    public List<WalletSpot> spots;

    public CreditCard creditcard;


}
