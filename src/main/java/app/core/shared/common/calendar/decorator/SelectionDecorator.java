/*
 * A calendar decorator that paints a filled primary-color circle behind the one day equal to the
 * public date field.
 */
package app.core.shared.common.calendar.decorator;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import kr.co.priratra.neivee.R;

/**
 * Fills a circle behind the picked day; date is set by the screen, null for none.
 */
public class SelectionDecorator implements DayViewDecorator {
    public CalendarDay date;
    /**
     * Made once at construction and handed to each decorated day.
     */
    public final GradientDrawable circle = new GradientDrawable();

    public SelectionDecorator(Context context) {
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // While date is null, equals is false for every day, so no circle is drawn.
        return day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(circle);
    }
}
