/*
 * Holds one unpaid charge: its bill, car model, amount, type code, spot, failure time and an
 * itemized breakdown.
 */
package kr.co.priratra.neivee.models;

public class Unpaid extends Model {

    public static final int CANCEL = 300;
    public static final int RETURN = 500;

    public long bill_id;

    public String car_model;

    public int amount;

    public int type;

    public long spot_id;

    public long failed_at;

    public UnpaidDetail items;

    /**
     * A zero bill id or a zero amount counts as incomplete.
     */
    public boolean isIncomplete() {
        return bill_id == 0L || amount == 0;
    }
}
