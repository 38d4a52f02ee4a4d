/*
 * A calendar decorator that colors a day number with calendar_holiday when DateUtils reports the
 * date as a weekend or a holiday.
 */
package app.core.shared.common.calendar.decorator;

import android.content.Context;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import app.ui2.DateUtils;
import kr.co.priratra.neivee.R;

/**
 * Writes Saturdays, Sundays and holidays in red, as the home schedule marks them.
 */
public class DayTextDecorator implements DayViewDecorator {
    public final int color;

    public DayTextDecorator(Context context) {
        color = ContextCompat.getColor(context, R.color.calendar_holiday);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Weekend is tested first, so isHolidayDate is only asked about weekdays; either result
        // gives the same single color span.
        return DateUtils.isWeekend(day.getDate()) || DateUtils.isHolidayDate(day.getDate());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}
