package app.core.client.base.ui.reservation;

import app.common.core.main.ui.reservation.CheckoutInfo;

/**
 * A checkout that may take the user's cash balance. Cash never brings the card charge below
 * minCharge: with rental 10,000, minimum 1,000 and 12,000 cash asked for, 9,000 cash is applied
 * and 1,000 charged; with no more than the minimum left to pay, no cash is applied.
 */
public class CashCheckoutInfo extends CheckoutInfo {

    public CashCheckoutInfo(int minCharge) {
        super(minCharge);
    }

    /**
     * The discount taken off the rental before cash; none without a coupon.
     */
    public int couponAmount() {
        return 0;
    }

    /**
     * Cuts the cash to what may be applied after the discount.
     */
    public void recalculate() {
        int room = rental - couponAmount() - minCharge;
        cash = Math.max(0, Math.min(cash, room));
    }

    @Override
    public int getAmount() {
        return rental - couponAmount() - cash;
    }
}
