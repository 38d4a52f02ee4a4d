package app.common.core.main.ui.reservation;

/**
 * What a checkout sheet charges: rental is the charge before deductions and cash the cash balance
 * applied against it. The card is charged the rest.
 */
public class CheckoutInfo {
    /**
     * The least the card may be charged once cash is applied.
     */
    public final int minCharge;
    public int rental;
    public int cash;

    public CheckoutInfo(int minCharge) {
        this.minCharge = minCharge;
    }

    /**
     * The amount charged to the card.
     */
    public int getAmount() {
        return rental - cash;
    }
}
