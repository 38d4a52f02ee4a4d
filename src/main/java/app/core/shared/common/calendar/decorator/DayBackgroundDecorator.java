/*
 * A calendar decorator that gives today's cell an unfilled circle outlined in the primary color,
 * sharing one drawable among decorated days.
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
 * Rings today.
 */
public class DayBackgroundDecorator implements DayViewDecorator {
    public final GradientDrawable ring = new GradientDrawable();

    public DayBackgroundDecorator(Context context) {
        ring.setShape(GradientDrawable.OVAL);
        // The stroke is 1.5 dp in pixels: at density 3.0 that is 4.5, which Math.round makes 5 px.
        ring.setStroke(Math.round(context.getResources().getDisplayMetrics().density * 1.5f),
                ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Today is read on each check, not stored at construction.
        return day.equals(CalendarDay.today());
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setBackgroundDrawable(ring);
    }
}
