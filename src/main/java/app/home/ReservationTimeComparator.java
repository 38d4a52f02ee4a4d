package app.home;

import android.content.Context;

import app.async.AppHelper;
import app.common.constant.TimeConstants;
import app.ui2.DateUtils;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Config;
import kr.co.priratra.neivee.models.Interval;

/**
 * Orders home items by when each car can next be rented, earliest first. nextAvailableTime treats
 * a car's reservation intervals as ordered and walks them from the comparator's base calendar. It
 * looks for the first gap of at least the minimum rental duration and rounds the result to ten
 * minutes. compare computes that time for both cars against the same current time.
 */
public class ReservationTimeComparator implements Comparator {
    public Context context;
    public Calendar calendar;

    public ReservationTimeComparator(Context context, Calendar calendar) {
        this.context = context;
        this.calendar = calendar;
    }

    public final long nextAvailableTime(List<Interval> rsv, long last, Calendar now) {
        boolean isToday = (now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR));
        // With no reservations, the car is free now if the base day is today, and from the base
        // time otherwise.
        if (rsv == null || rsv.size() < 1) {
            return isToday ? now.getTimeInMillis() : calendar.getTimeInMillis();
        }

        Interval start = rsv.get(0);
        Interval end = rsv.get(rsv.size() - 1);
        Config config = AppHelper.getConfig();
        // falls back to 30 minutes when no config is loaded
        long minDuration = (config != null) ? config.MINIMUM_RENTAL_DURATION : 1800000L;
        // A positive last_reserved_end overrides the end of the last interval.
        long endAt = (last > 0) ? last : end.end_at;

        long timeZero = calendar.getTimeInMillis();
        int maxDateThreshold = context.getResources().getInteger(R.integer.max_date_threshold);
        // The look-ahead window is max_date_threshold days; a car booked through its end gets the
        // end of the window.
        long midNight = maxDateThreshold * TimeConstants.DAY;
        long nextTime = timeZero + midNight;

        // The gap scan runs only when the first booking, less the minimum duration, starts by the
        // base time and the bookings run past it.
        if ((start.start_at - minDuration) <= timeZero && endAt > timeZero) {
            long pivot = timeZero;
            long tempEnd = timeZero;
            boolean found = false;
            for (Interval interval : rsv) {
                // An interval ending at or before the current edge is skipped. A booking that
                // starts at least minDuration after the edge leaves a usable gap, so the edge is
                // the answer. For example, with the edge at 10:00 and 30 minutes minimum, a
                // booking at 10:40 gives 10:00, while a booking at 10:20 moves the edge to that
                // booking's end.
                if (interval.end_at <= tempEnd) {
                    continue;
                } else if ((interval.start_at - minDuration) >= tempEnd) {
                    pivot = tempEnd;
                    found = true;
                    break;
                }
                tempEnd = interval.end_at;
            }
            if (!found) pivot = tempEnd;
            long selectTime = DateUtils.roundToTenMinutes(pivot);
            // A result equal to the rounded base time means the car is free at once, and that case
            // falls through to the current time.
            if (selectTime != DateUtils.roundToTenMinutes(timeZero)) {
                return selectTime;
            }
        } else {
            if (endAt >= nextTime) {
                return nextTime;
            } else if (!isToday) {
                return timeZero;
            }
        }
        return now.getTimeInMillis();
    }

    @Override
    public int compare(Object o1, Object o2) {
        HomeItem a = (HomeItem) o1;
        HomeItem b = (HomeItem) o2;
        // Both cars are measured from the same now, so the order doesn't depend on which comes first.
        Calendar now = Calendar.getInstance(Locale.getDefault());
        long startA = nextAvailableTime(a.car.reservations, a.car.last_reserved_end, now);
        long startB = nextAvailableTime(b.car.reservations, b.car.last_reserved_end, now);
        return (startA < startB) ? -1 : ((startA == startB) ? 0 : 1);
    }
}
