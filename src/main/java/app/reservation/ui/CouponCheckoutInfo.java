package app.reservation.ui;

import app.core.client.base.ui.reservation.CashCheckoutInfo;

/**
 * A reservation checkout with an optional coupon (couponId 0 = none) besides cash. The coupon's
 * discount comes off the rental first and is never more than the rental.
 */
public class CouponCheckoutInfo extends CashCheckoutInfo {
    public long couponId;
    public int couponDiscount;
    /**
     * How many coupons the sheet offered.
     */
    public int couponCount;

    public CouponCheckoutInfo(int minCharge) {
        super(minCharge);
    }

    @Override
    public int couponAmount() {
        return Math.min(couponDiscount, rental);
    }

    /**
     * The rental before coupon and cash.
     */
    public int getTotal() {
        return rental;
    }
}
