/*
 * A calendar decorator that colors day numbers outside the bookable window with
 * calendar_out_of_range, reading the window length from max_date_threshold once at construction.
 */
package app.core.shared.common.calendar.decorator;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import org.threeten.bp.LocalDate;

import kr.co.priratra.neivee.R;

/**
 * Greys the days that cannot be picked: before today, or past the last bookable day (today plus
 * max_date_threshold - 1 days).
 */
public class DayRangeDecorator implements DayViewDecorator {
    public final int color;
    public final int threshold;

    public DayRangeDecorator(Context context) {
        color = ContextCompat.getColor(context, R.color.calendar_out_of_range);
        threshold = context.getResources().getInteger(R.integer.max_date_threshold);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        LocalDate today = CalendarDay.today().getDate();
        LocalDate date = day.getDate();
        // With threshold 30 and today the 1st, the last bookable day is the 30th, so the 31st is
        // greyed, as is any day before the 1st. A threshold of 0 or less greys every day from
        // today on as well.
        return date.isBefore(today) || date.isAfter(today.plusDays(threshold - 1));
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}
