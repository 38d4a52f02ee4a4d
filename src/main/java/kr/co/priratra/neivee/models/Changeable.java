/*
 * Holds start and end limits; they count as unset when either one is zero or negative.
 */
package kr.co.priratra.neivee.models;

public class Changeable extends Model {
    public long start_limit;
    public long end_limit;

    public boolean isLimitUnset() {
        return start_limit <= 0 || end_limit <= 0;
    }
}
