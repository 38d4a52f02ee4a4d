/*
 * Itemised payment for one reservation: totals, coupon and cash used, payment type and method,
 * then integer amounts for rental, usage, penalties, refunds, promotion, insurance and repairs,
 * with timestamps.
 */
package kr.co.priratra.neivee.models;

public class Payment extends Model {
    public long   id;
    public int    total;
    public int    coupon;
    public int    kakeycash_used;
    public String type;
    public String type_desc;
    /**
     * method is an integer code while method_sub and type are strings.
     */
    public int    method;
    public String method_sub;
    public String from;

    public int    rental;

    public int    weekday;
    public int    meter;
    public int    fuel;
    public int    extension;

    public int    low_fuel_penalty;
    public int    toll;

    public int    dirty_penalty;
    public int    smoking_penalty;

    /**
     * charge and refund stand apart from the penalty fields; nothing here computes total from the
     * parts, so each value is taken as received.
     */
    public int    charge;
    public int    refund;

    public int    parking_penalty;
    public int    delay_penalty;
    public int    dui_penalty;
    public int    ev_charge_penalty;
    public int    report_accident_penalty;
    public int    report_damage_penalty;

    public int    cancel_penalty;

    public int    promotion;
    public int    insurance;
    public int    misc;

    public int    car_repair;
    public int    car_idle;

    public int    key_lost_penalty;
    public int    manual_others;

    public int    light_penalty;

    public long   reservation_id;
    public long   created_at;
    public long   updated_at;
}
