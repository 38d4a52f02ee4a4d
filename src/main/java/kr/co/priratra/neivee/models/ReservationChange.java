/*
 * Old and new start and end times of a reservation change.
 */
package kr.co.priratra.neivee.models;

public class ReservationChange extends Model {
    public long id;
    public long reservation_id;
    public long checkout_id;

    public long from_start_at;
    public long from_end_at;
    public long to_start_at;
    public long to_end_at;

    public long created_at;

    /**
     * Both times positive counts as changed even when they are equal.
     */
    public boolean isStartChanged() {
        return from_start_at > 0 && to_start_at > 0;
    }

    public boolean isEndChanged() {
        return from_end_at > 0 && to_end_at > 0;
    }
}
