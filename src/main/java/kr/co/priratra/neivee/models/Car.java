/*
 * Holds a car's record and derives three checks from its status and reservation intervals: whether
 * it is driving, whether it is not for sale, and whether a reservation ends within an hour while
 * it is driving.
 */
package kr.co.priratra.neivee.models;

import java.util.List;

public class Car extends Model {
    public final static String ID = "car_id";

    public final static int STATUS_NOSALE = -100;
    public final static int STATUS_DRIVING = 300;

    public long id;
    public long spot_id;
    public List<CarOption> options;
    public int status;
    public Spot spot;
    public CarModel model;
    public String name;
    public short fuel_percent;
    public String trip_id;
    public String number;
    public List<Interval> reservations;
    public CarCharge car_charge;
    public long created_at;
    public long updated_at;
    public String promotion_text;
    public Renter renter;
    public int avg_charge_weekday;
    public int avg_charge_weekend;
    public long last_reserved_end;
    public long display_order_in_spot;
    public Parkinglot parkinglot;
    public List<Badge> badges;

    public boolean isDriving() {
        return status == STATUS_DRIVING;
    }

    public boolean isNoSale() {
        // Less than or equal, so a status of exactly -100 is counted as no-sale.
        return status <= STATUS_NOSALE;
    }

    /**
     * Returns false unless the car is driving and has at least one reservation; otherwise returns
     * true as soon as any reservation's end_at minus one hour is earlier than now.
     */
    public boolean isReservedSoonAt(long now) {
        if (!isDriving() || reservations == null || reservations.size() < 1) return false;

        // One hour in milliseconds, 3,600,000; the 1000L keeps the product a long so it compares
        // directly with the timestamps. Example: end_at 10:00 and now 9:30 gives 9:00, which is
        // before 9:30, so the result is true.
        long hours = 1000L * 60 * 60;
        boolean result = false;
        for (Interval reservation : reservations) {
            if (reservation.end_at - hours < now) {
                result = true;
                break;
            }
        }

        return result;
    }
}
