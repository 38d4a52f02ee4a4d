/*
 * Holds one coupon issued to a user and answers whether it covers given car models and spots.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class CouponBox extends Model {
    public long id;
    public long user_id;
    public Long reservation_id;
    public int remains;
    public Coupon coupon;
    public long coupon_id;
    public List<Long> car_models;
    public List<Long> spots;
    public long valid_from;
    public long valid_until;

    /**
     * A null list or a single 0 entry means all models: null and [0] both return true, while [0,
     * 5] returns false.
     */
    public boolean appliesToAllCarModels() {
        return car_models == null || (car_models.size() == 1 && car_models.get(0) == 0);
    }

    /**
     * Returns false for a null list even though appliesToAllCarModels is true then, so check that
     * method first; the same holds for spots.
     */
    public boolean appliesToCarModel(long car_model_id) {
        return car_models != null && car_models.contains(car_model_id);
    }

    public boolean appliesToAllSpots() {
        return spots == null || (spots.size() == 1 && spots.get(0) == 0);
    }

    public boolean appliesToSpot(long spot_id) {
        return spots != null && spots.contains(spot_id);
    }
}
