/*
 * Describes a coupon's discount, validity window, weekday and reservation conditions, and the car
 * models and spots it targets.
 */
package kr.co.priratra.neivee.models;

import android.text.TextUtils;

import java.util.List;

public class Coupon extends Model {
    /**
     * Two byte codes for discount kinds; discount_type is a byte field that can hold either one.
     */
    public final static byte DISCOUNT_RATE_TYPE = 1;
    public final static byte DISCOUNT_AMOUNT_TYPE = 2;

    public final static byte OVERLAP_TYPE_EXC = 1;

    public long id;
    public byte  type;
    public String name;
    public String code;
    public String title;
    public String ad_string;
    public byte  discount_type;
    public float discount_rate;
    public int   discount_amount;
    public int   discount_max_amount;
    public int   discount_min_purchase;
    public List<Long> car_models;
    public List<Long> spots;
    public int cond_overlap_type;
    public String agreement_url;
    public long valid_from;
    public long valid_until;
    public String cond_weekday_from_time;
    public String cond_weekday_until_time;
    public short cond_weekday_from_code;
    public short cond_weekday_until_code;
    public long cond_weekday_overlap;
    public long cond_reservation_overlap;
    public long cond_reservation_from;
    public long cond_reservation_until;

    /**
     * A zero or negative value means there is no reservation-overlap condition; only a positive
     * value counts.
     */
    public boolean hasReservationOverlap() {
        return cond_reservation_overlap > 0;
    }

    /**
     * Same rule as above for the weekday overlap: only a positive value counts.
     */
    public boolean hasWeekdayOverlap() {
        return cond_weekday_overlap > 0;
    }

    /**
     * True when agreement_url is neither null nor empty.
     */
    public boolean hasAgreement() {
        return !TextUtils.isEmpty(agreement_url);
    }
}
