/*
 * Describes one reservation: time range, status as both code and text, the spot, assigned car,
 * renter, user, return, checkout and payment. String constants name keys such as reservation_id
 * and status values such as reserved and past; interval is kept as a string.
 */
package kr.co.priratra.neivee.models;

import com.squareup.moshi.Json;

public class Reservation extends Model {

    public static final String ID          = "reservation_id";
    public static final String START       = "start_at";
    public static final String END         = "end_at";
    public static final String STATUS_RESERVED  = "reserved";
    public static final String STATUS_DRIVING   = "driving";
    public static final String STATUS_DRIVING_OR_RESERVED   = "driving_or_reserved";
    public static final String STATUS_RETURN_REQUESTED   = "return_requested";
    public static final String STATUS_PAST   = "past";
    public static final String STATUS_CANCELED   = "canceled";

    public long id;
    public String number;
    public long   spot_id;
    public int    status;
    public String status_str;
    public String type;
    public long start_at;
    public long end_at;
    public long   updated_at;
    public long   canceled_at;

    public DefectCount defects_count;

    public Spot     spot;
    public Car      assignment;
    public Renter   renter;
    public User     user;
    /**
     * The JSON key return is a Java keyword, so it maps to returns.
     */
    @Json(name = "return")
    public ReturnItem   returns;
    public Checkout checkout;
    public Payment  payment;
    public short    check_fuel_percent;
    public int      return_type;

    public String   interval;
    
    public Reservation() {}

    /**
     * Incomplete when id, start_at or end_at is zero or negative, e.g. a default instance with all
     * zeros.
     */
    public boolean isIncomplete() {
        return id <= 0 || start_at <= 0 || end_at <= 0;
    }
}
