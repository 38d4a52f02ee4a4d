/*
 * Holds opening and closing times as separate hour and minute ints, built from two pairs whose
 * members may be null.
 */
package kr.co.priratra.neivee.models;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

public class BusinessTime extends Model {
    public int open_hours;
    public int open_minutes;
    public int close_hours;
    public int close_minutes;

    public BusinessTime(@NonNull Pair<Integer, Integer> open, @NonNull Pair<Integer, Integer> close) {
        open_hours = unboxOrZero(open.first);
        open_minutes = unboxOrZero(open.second);
        close_hours = unboxOrZero(close.first);
        close_minutes = unboxOrZero(close.second);
    }

    /**
     * Returns 0 for a null Integer, so a pair such as (9, null) gives 9 hours and 0 minutes
     * instead of failing on unboxing.
     */
    public final int unboxOrZero(Integer value) {
        return value != null ? value : 0;
    }
}
