package app.coupon;

import android.content.Context;

import kr.co.priratra.neivee.R;

/**
 * Holds the weekday names read once from the weekdays string-array resource.
 */
public class WeekdayNames {
    public String[] weekdays;

    public WeekdayNames(Context context) {
        weekdays = context.getResources().getStringArray(R.array.weekdays);
    }
}
