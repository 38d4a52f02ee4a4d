package app.coupon;

/**
 * Marker interface with no methods. It only tags the types that implement it.
 */
public interface CouponMarker {}
