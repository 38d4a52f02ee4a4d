/*
 * A calendar decorator that adds a white color span and a bold span to the one day equal to the
 * public date field, which the screen sets.
 */
package app.core.shared.common.calendar.decorator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Writes the picked day in bold white over its selection circle; date is set by the screen.
 */
public class HighlightDecorator implements DayViewDecorator {
    public CalendarDay date;

    public HighlightDecorator(Context context) {
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Equals with a null argument is false, so while date is null no day is styled.
        return day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.WHITE));
        view.addSpan(new StyleSpan(Typeface.BOLD));
    }
}
