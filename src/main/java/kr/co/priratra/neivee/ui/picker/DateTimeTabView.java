/*
 * Shows a rental range as two tabs, start and end, each with a date and a time label, backed by
 * two mutable Calendars. The day and time setters change only the selected tab's calendar.
 * clampEndDay then keeps the length within the minimum and maximum durations, and publishRange
 * posts the new range on the shared EventBus. Tab changes go to an optional TabChangeListener with
 * the selected calendar and to each registered TabListener. ButterKnife binds the views inside
 * initView, so all labels exist once a constructor returns.
 */
package kr.co.priratra.neivee.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Setter;

import app.common.core.base.ui.reservation.ReservationLimits;
import app.event.bus.RangeEvent;
import app.event.bus.EventBus;
import app.core.shared.base.ui.tab.TabListener;
import app.ui2.DateUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import kr.co.priratra.neivee.R;

public class DateTimeTabView extends ConstraintLayout implements TabListener {

    public View v_start;

    public View v_end;

    public TextView tv_start_date;

    public TextView tv_start_time;

    public TextView tv_end_date;

    public TextView tv_end_time;

    /**
     * Start and end of the range. Getters and the tab change listener receive these same
     * instances, while setRange stores copies of its arguments.
     */
    public Calendar startDay;
    public Calendar endDay;

    /**
     * Limits in milliseconds, compared against endDay minus startDay in clampEndDay and the
     * duration checks.
     */
    public long minDuration;
    public long maxDuration;
    public long maxDurationExtended;

    /**
     * 0 for the start tab, 1 for the end tab; the setters act on whichever is selected.
     */
    public int selectedTab;
    /**
     * When true, clampEndDay never moves the end, whatever the duration.
     */
    public boolean extension;

    public ArrayList<TabListener> tabListeners = new ArrayList<>();

    /**
     * ButterKnife setter that enables or disables a view; the index argument is ignored.
     */
    public Setter<View, Boolean> enabledSetter = (view, enabled, index) -> view.setEnabled(enabled);

    public interface TabChangeListener {
        void onTabSelected(int tab, Calendar selected);
    }

    public TabChangeListener tabChangeListener;

    public DateTimeTabView(Context context) {
        this(context, null);
    }

    public DateTimeTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The context may act as the tab listener and the duration limit source. Without a
     * ReservationLimits, the min, max and extended limits all stay 0.
     */
    public final void initView(Context context) {

        if (context instanceof TabChangeListener) {
            setTabChangeListener((TabChangeListener) context);
        }
        inflate(context, R.layout.view_datetime_tab, this);
        butterknife.ButterKnife.bind(this, this);

        setIsExtension(false);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        // Start defaults to the current time passed through DateUtils.roundToTenMinutes and end to
        // one day later on a separate clone, e.g. start Monday 14:30 gives end Tuesday 14:30.
        calendar.setTimeInMillis(DateUtils.roundToTenMinutes(calendar.getTimeInMillis()));

        startDay = (Calendar) calendar.clone();
        calendar.add(Calendar.DATE, 1);
        endDay = calendar;

        if (context instanceof ReservationLimits) {
            ReservationLimits activity = (ReservationLimits) context;
            maxDurationExtended = activity.getMaximumExtendDuration();
            maxDuration = activity.getMaximumRentalDuration();
            minDuration = activity.getMinimumRentalDuration();
        }

        refreshLabels();
        // selectedTab is already 0 here, so selectTab only marks the start view selected and
        // notifies no listener during construction.
        selectedTab = 0;
        selectTab(selectedTab);
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Click handler for both tab views, wired by the binding class; any view other than R.id.start
     * picks the end tab.
     */
    public void toggle(View v) {
        selectTab(v.getId() == R.id.start ? 0 : 1);
    }

    public final void selectTab(int tab) {

        // Listeners fire only on a real change, which also stops two views that select each other
        // through onTabSelected from looping.
        boolean changed = selectedTab != tab;
        selectedTab = tab;

        v_start.setSelected(tab == 0);
        v_end.setSelected(tab != 0);

        if (changed) {
            if (tabChangeListener != null) {
                // The listener gets the live calendar of the new tab, so changes it makes alter
                // this view's range.
                tabChangeListener.onTabSelected(selectedTab, selectedTab == 0 ? startDay : endDay);
            }
            for (TabListener tabListener : tabListeners) {
                tabListener.onTabSelected(selectedTab);
            }
        }
    }

    public void addTabListener(TabListener tabListener) {
        if (tabListener != null) {
            tabListeners.add(tabListener);
        }
    }

    public final void setTimeText(TextView textView, int hourOfDay, int minuteOfHour) {
        // The "00" pattern pads each part to two digits, e.g. 9 and 5 become "09" and "05", before
        // the time format string joins them.
        NumberFormat formatter = new DecimalFormat("00");
        textView.setText(getContext().getString(R.string.picker_tab_time_format, formatter.format(hourOfDay), formatter.format(minuteOfHour)));
    }

    public final void setDateText(TextView textView, Calendar date) {
        textView.setText(DateUtils.formatWithPattern("M/dd E", date.getTimeInMillis()));
    }

    /**
     * Copies both calendars so later edits by the caller do not reach this view, then clamps,
     * refreshes all four labels and publishes once.
     */
    public void setRange(Calendar startCal, Calendar endCal) {
        this.startDay = (Calendar) startCal.clone();
        this.endDay = (Calendar) endCal.clone();

        clampEndDay();
        refreshLabels();

        publishRange();
    }

    public final void refreshLabels() {
        setDateText(tv_start_date, startDay);
        setDateText(tv_end_date, endDay);

        int hourOfDay = startDay.get(Calendar.HOUR_OF_DAY);
        int minuteOfHour = startDay.get(Calendar.MINUTE);
        setTimeText(tv_start_time, hourOfDay, minuteOfHour);

        hourOfDay = endDay.get(Calendar.HOUR_OF_DAY);
        minuteOfHour = endDay.get(Calendar.MINUTE);
        setTimeText(tv_end_time , hourOfDay, minuteOfHour);
    }

    public boolean isStartSelected() {
        return selectedTab == 0;
    }

    public boolean isEndSelected() {
        return selectedTab == 1;
    }

    public Calendar getStartDay() {
        return startDay;
    }

    public Calendar getEndDay() {
        return endDay;
    }

    /**
     * Only the minute changes; applyTime reads the flag and ignores the 0 passed for the hour, and
     * setHours does the same in reverse.
     */
    public void setMinutes(int minuteOfHour) {
        updateTime(selectedTab, 0, minuteOfHour, false);
    }

    public void setHours(int hourOfDay) {
        updateTime(selectedTab, hourOfDay, 0, true);
    }

    /**
     * Sets hour and minute on the selected calendar and its label directly, without clamping or
     * publishing a RangeEvent.
     */
    public void setTime(int hourOfDay, int minuteOfHour) {
        if (selectedTab == 0) {
            setTimeOn(startDay, hourOfDay, minuteOfHour);
            setTimeText(tv_start_time, hourOfDay, minuteOfHour);
        } else {
            setTimeOn(endDay, hourOfDay, minuteOfHour);
            setTimeText(tv_end_time, hourOfDay, minuteOfHour);
        }
    }

    /**
     * Copies only year, month and date into the selected calendar and keeps its time. Example with
     * a 1 hour minimum on the start tab: start 3/07 10:00 and end 3/08 10:00, picking 3/10 moves
     * the start to 3/10 10:00, the duration turns negative, and the end becomes 3/10 11:00.
     */
    public void setDay(Calendar calendar) {
        boolean changed;
        Calendar unchangedDay;

        if (selectedTab == 0) {
            unchangedDay = startDay;
        } else {
            unchangedDay = endDay;
        }

        int tab = selectedTab;
        changed = !DateUtils.isSameDay(unchangedDay, calendar);


        if (!DateUtils.isSameDay(unchangedDay, calendar)) {
            if (tab == 0) {
                setDateText(tv_start_date, calendar);
            } else {
                setDateText(tv_end_date, calendar);
            }
        }

        if (changed) {
            unchangedDay.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            unchangedDay.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            unchangedDay.set(Calendar.DATE, calendar.get(Calendar.DATE));

            // Clamping runs after all three fields are set, so the duration is measured on the
            // final date.
            clampEndDay();

            publishRange();
        }

    }

    public final void updateTime(int tab,  int hourOfDay, int minuteOfHour, boolean isHourChanged) {

        if (tab == 0) {
            applyTime(startDay, tv_start_time, hourOfDay, minuteOfHour, isHourChanged);
        } else {
            applyTime(endDay, tv_end_time, hourOfDay, minuteOfHour, isHourChanged);
        }

    }

    public final void setTimeOn(Calendar day, int hourOfDay, int minuteOfHour) {
        day.set(Calendar.HOUR_OF_DAY, hourOfDay);
        day.set(Calendar.MINUTE, minuteOfHour);
    }

    /**
     * Sets only the field named by isHourChanged, and only when it differs, so an unchanged value
     * neither clamps nor publishes. The label takes the other field from the calendar, e.g. at
     * 10:30 setHours(14) shows 14:30.
     */
    public final void applyTime(Calendar day, TextView textView, int hourOfDay, int minuteOfHour, boolean isHourChanged) {
        boolean changed;
        if (isHourChanged) {
            changed = day.get(Calendar.HOUR_OF_DAY) != hourOfDay;
            if (changed) {
                day.set(Calendar.HOUR_OF_DAY, hourOfDay);
                clampEndDay();
                publishRange();
            }
        } else {
            changed = day.get(Calendar.MINUTE) != minuteOfHour;
            if (changed) {
                day.set(Calendar.MINUTE, minuteOfHour);
                clampEndDay();
                publishRange();
            }
        }

        int newHourOfDay = !isHourChanged ? day.get(Calendar.HOUR_OF_DAY) : hourOfDay;
        int newMinuteOfHour = isHourChanged ? day.get(Calendar.MINUTE) : minuteOfHour;
        setTimeText(textView, newHourOfDay, newMinuteOfHour);
    }

    // Moves the end so the range stays within the allowed durations, only while the start tab is active
    public final void clampEndDay() {

        long durationValue = extension ? maxDurationExtended : maxDuration;
        long startDayInMillis = startDay.getTimeInMillis();
        long endDayInMillis = endDay.getTimeInMillis();

        boolean isStartSelected = selectedTab == 0;
        long duration = endDayInMillis - startDayInMillis;

        boolean changed = true;

        // Example with a 1 hour minimum, a 24 hour maximum and the start tab selected: start 10:00
        // with end 10:30 moves the end to 11:00. An end two days after the start is pulled back to
        // one day after it. With all limits 0, any nonzero duration puts the end on the start.
        if (duration < minDuration) {
            if (extension) {
                changed = false;
            } else {
                if (isStartSelected) {
                    endDay.setTimeInMillis(startDayInMillis + minDuration);
                }
            }
        } else if (duration > durationValue) {
            if (extension) {
                changed = false;
            } else {
                if (isStartSelected) {
                    endDay.setTimeInMillis(startDayInMillis + durationValue);
                }
            }
        } else {
            changed = false;
        }

        // The end labels are rewritten only when endDay was moved, since it changed behind text
        // set earlier.
        if (changed && isStartSelected) {
            setDateText(tv_end_date, endDay);
            setTimeText(tv_end_time, endDay.get(Calendar.HOUR_OF_DAY), endDay.get(Calendar.MINUTE));
        }
    }

    /**
     * Posts start and end in epoch milliseconds to the shared bus. setRange, setDay and the hour
     * and minute setters end here whenever they change a value; setTime does not.
     */
    public final void publishRange() {
        EventBus.instance.subject.onNext(new RangeEvent(startDay.getTimeInMillis(), endDay.getTimeInMillis()));
    }

    /**
     * Exact millisecond equality, so a range one millisecond longer than minDuration does not
     * count.
     */
    public boolean isAtMinDuration() {
        return endDay.getTimeInMillis() - startDay.getTimeInMillis() == minDuration;
    }

    public boolean isShorterThanMinDuration() {
        return endDay.getTimeInMillis() - startDay.getTimeInMillis() < minDuration;
    }

    public void setIsExtension(boolean exidays) {
        this.extension = exidays;
    }

    /**
     * Only the enabled state changes; selectedTab and the selected look of the views stay as they
     * are.
     */
    public void setEnableTabs(boolean enableStart, boolean enableEnd) {
        enabledSetter.set(v_start, enableStart, 0);
        enabledSetter.set(v_end, enableEnd, 0);

    }

    @Override
    public void onTabSelected(int position) {
        selectTab(position);
    }
}
