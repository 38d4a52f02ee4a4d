/*
 * Lets the user pick one day from a month calendar limited to the range from today through a
 * configured number of days ahead, then returns that day to the caller. The day comes in as a
 * CalendarDay extra keyed by the CalendarDay class name. It is restored under the same key after
 * recreation and sent back under that key from finish. onCreate loads selectedDay before calling
 * super.onCreate, so it is already set for any setup the base activity runs there. initToolbar
 * preselects that day, and later taps keep selectedDay and both decorators in step.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import app.core.shared.common.calendar.decorator.DayBackgroundDecorator;
import app.core.shared.common.calendar.decorator.DayRangeDecorator;
import app.core.shared.common.calendar.decorator.DayTextDecorator;
import app.core.shared.common.calendar.decorator.HighlightDecorator;
import app.core.shared.common.calendar.decorator.SelectionDecorator;
import app.ui2.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.threeten.bp.LocalDate;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity;

public class DateSelectActivity extends AppbarActivity {
    public MaterialCalendarView mcv_calendar;
    public TextView tv_month;
    public GridLayout gl_weekdays;

    /**
     * May be null when neither the saved state nor the intent carries it. It is passed unchanged
     * to the calendar, the decorators and the result.
     */
    public CalendarDay selectedDay;

    /**
     * Both decorators hold the same date as selectedDay and are always updated together with it,
     * followed by invalidateDecorators so the calendar redraws.
     */
    public SelectionDecorator selectionDecorator;
    public HighlightDecorator highlightDecorator;

    @Override public void setContentLayout() {
        setContentView(R.layout.activity_date_picker);
    }

    @Override
    public void initToolbar(Bundle savedInstanceState) {
        super.initToolbar(savedInstanceState);

        selectionDecorator = new SelectionDecorator(this);
        highlightDecorator = new HighlightDecorator(this);

        mcv_calendar.addDecorators(new DayBackgroundDecorator(this),
                new DayTextDecorator(this),
                new DayRangeDecorator(this),
                selectionDecorator,
                highlightDecorator);

        mcv_calendar.setWeekDayTextAppearance(R.style.TextAppearance_Calendar_WeekDay);
        mcv_calendar.setDateTextAppearance(R.style.TextAppearance_Calendar_Day);
        mcv_calendar.setShowOtherDates(2);
        // With the built-in title bar hidden, tv_month shows the month name, and the month-change
        // listener keeps it current as the user pages.
        mcv_calendar.setTopbarVisible(false);
        mcv_calendar.setOnMonthChangedListener((view, date) -> updateMonthTitle(date.getDate()));
        // Only a selection updates selectedDay. A deselection leaves the previous value, which is
        // still the one returned. Either way the decorators are redrawn and the screen closes
        // after 100 ms, so the new selection is drawn before the transition starts.
        mcv_calendar.setOnDateChangedListener((widget, date, selected) -> {
            if (selected) {
                selectedDay = date;
                selectionDecorator.date = selectedDay;
                highlightDecorator.date = selectedDay;
            }
            mcv_calendar.invalidateDecorators();

            new Handler().postDelayed(this::supportFinishAfterTransition, 100);
        });

        // weekday labels are shown by gl_weekdays instead
        mcv_calendar.setWeekDayFormatter(dayOfWeek -> null);

        // The last allowed day is today plus (threshold - 1) days, so the range holds threshold
        // days including today. For example, a threshold of 30 on the 1st gives the 30th of the
        // same month.
        Calendar maxDate = Calendar.getInstance(Locale.getDefault());
        maxDate.add(Calendar.DAY_OF_MONTH, getResources().getInteger(R.integer.max_date_threshold) - 1);

        int year = maxDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and CalendarDay.from takes a one-based month here, hence
        // the + 1.
        int month = maxDate.get(Calendar.MONTH) + 1;
        int day = maxDate.get(Calendar.DAY_OF_MONTH);
        CalendarDay armForward = CalendarDay.from(year, month, day);

        // Minimum and maximum are applied together in one state commit.
        MaterialCalendarView.StateBuilder builder = mcv_calendar.state().edit();
        builder.setMinimumDate(CalendarDay.today());
        builder.setMaximumDate(armForward);
        builder.commit();

        // Labels the first getColumnCount children of the grid in order. The array must have at
        // least that many entries and each of those children must be a TextView, or this throws.
        String[] weekDays = getResources().getStringArray(R.array.weekdays);
        int count = gl_weekdays.getColumnCount();
        for (int i = 0; i < count; i++) {
            TextView tv = (TextView) gl_weekdays.getChildAt(i);
            tv.setText(weekDays[i]);
        }

        // Preselects the incoming day and scrolls the calendar to its month.
        mcv_calendar.setSelectedDate(selectedDay);
        mcv_calendar.setCurrentDate(selectedDay);

        selectionDecorator.date = selectedDay;
        highlightDecorator.date = selectedDay;
        mcv_calendar.invalidateDecorators();

        // Reads the month from the calendar's current page instead of selectedDay, so the title
        // matches what is shown.
        updateMonthTitle(mcv_calendar.getCurrentDate().getDate());
    }

    /**
     * Every exit through finish, including the delayed close after a tap, reports RESULT_OK with
     * the current selectedDay. That value may still be the incoming day, or null.
     */
    @Override public void finish() {
        Intent data = new Intent();
        data.putExtra(CalendarDay.class.getName(), selectedDay);
        setResult(RESULT_OK, data);

        super.finish();
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            selectedDay = savedInstanceState.getParcelable(CalendarDay.class.getName());
        } else {
            selectedDay = getIntent().getParcelableExtra(CalendarDay.class.getName());
        }

        super.onCreate(savedInstanceState);
    }

    @Override public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(CalendarDay.class.getName(), selectedDay);
    }

    /**
     * Formats only the full month name in the default locale, for example "March" for an English
     * locale. The year is not shown.
     */
    public final void updateMonthTitle(LocalDate dateTime) {
        tv_month.setText(new SimpleDateFormat("MMMM", Locale.getDefault())
                .format(DateUtils.toCalendar(dateTime).getTime()));
    }
}
