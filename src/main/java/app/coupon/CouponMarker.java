package app.coupon;

import kr.co.priratra.neivee.models.CouponBox;

/**
 * Takes the coupon box picked in a coupon list; null clears the choice.
 */
public interface CouponMarker {
    void applyCoupon(CouponBox data);
}
