/*
 * Time range from start_at to end_at.
 */
package kr.co.priratra.neivee.models;

public class Interval extends Model {
    public long start_at;
    public long end_at;

    public Interval(long start_time, long end_time) {
        this.start_at = start_time;
        this.end_at   = end_time;
    }

    /**
     * Start equal to end, e.g. 100 and 100, already counts as empty.
     */
    public boolean isEmptyRange() {
        return start_at >= end_at;
    }
}
