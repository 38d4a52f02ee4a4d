/*
 * Short reservation status and time range, compared against STATUS_RESERVED or
 * STATUS_NOT_RESERVED.
 */
package kr.co.priratra.neivee.models;

public class ReservationStatusBrief extends Model {
    public static final int STATUS_RESERVED = 0;
    public static final int STATUS_NOT_RESERVED = -999;

    public int status;

    public long start_at;
    public long end_at;
}
