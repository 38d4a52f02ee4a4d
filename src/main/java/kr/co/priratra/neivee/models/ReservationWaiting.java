/*
 * Waiting entry for a car and time range with short status flags.
 */
package kr.co.priratra.neivee.models;

public class ReservationWaiting extends Model {
    final static public short WAITING   = 0;
    final static public short AVAILABLE = 1;

    public long id;
    public long user_id;
    public long car_id;
    public long start_at;
    public long end_at;

    public Car car;

    public short valid;
    public short notified;
    public short available;

    /**
     * Only an available value of 1 counts; any other value, including 0, returns false.
     */
    public boolean isAvailable() {
        return available == AVAILABLE;
    }
}
