/*
 * Draws a week strip, a row of weekday labels over a row of day numbers from a given date, and
 * lets the user pick one day. init inflates the layout, forwards clicks on go_calendar to the
 * setOnListener listener, and draws from today. setupDays enables only days inside the
 * max_date_threshold window, checks holidays and weekends and attaches click handlers through
 * dayBinder. A click moves selectedIndex, tells the date listener and refreshes the selected day
 * views; DateState keeps selectedIndex across state saves.
 */
package kr.co.priratra.neivee.control.reservation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.gridlayout.widget.GridLayout;

import butterknife.ButterKnife;
import butterknife.Setter;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.base.callback.DateListener;
import app.ui2.DateUtils;

import java.util.Calendar;
import java.util.Locale;

import kr.co.priratra.neivee.R;

/**
 * Page Header for Scheduler
 */
public class SchedulerTopView extends LinearLayout {

    /**
     * Saved state adding selectedIndex after the parent's data; the parcel constructor reads it in
     * the same order writeToParcel writes it.
     */
    public static class DateState extends BaseSavedState {

        public int selectedIndex;

        public DateState(Parcelable superState) {
            super(superState);
        }

        public DateState(Parcel in) {
            super(in);
            selectedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(selectedIndex);
        }

        @NonNull
        @Override
        public String toString() {
            return "DateState{" + selectedIndex + "}";
        }

        public static final Creator<DateState> CREATOR = new Creator<DateState>() {
            @Override
            public DateState createFromParcel(Parcel in) {
                return new DateState(in);
            }

            @Override
            public DateState[] newArray(int size) {
                return new DateState[size];
            }
        };
    }

    public GridLayout gl_weekdays;
    public GridLayout gl_days;
    /**
     * Column index of the selected day, 0 after resetDays; setupDays marks the column with this
     * index as selected.
     */
    public int selectedIndex;
    public DateListener onDateSelectListener;

    public View.OnClickListener listener; // 예약용 달력 클릭 listener

    /**
     * The index argument of set is not read; the column position comes from data.first.
     */
    public Setter<CheckedTextView, Pair<Integer, Calendar>> dayBinder = new Setter<CheckedTextView, Pair<Integer, Calendar>>() {
        @Override
        public void set(@NonNull CheckedTextView view, @Nullable Pair<Integer, Calendar> data, int index) {
            if (data == null) {
                return;
            }

            final Calendar day = data.second;
            // A null first falls back to the current selection, so a click on that view does
            // nothing.
            final int position = (data.first != null) ? data.first : SchedulerTopView.this.selectedIndex;
            view.setOnClickListener(v -> {
                // Clicking the already selected day neither notifies the listener nor redraws.
                if (position != SchedulerTopView.this.selectedIndex) {
                    SchedulerTopView.this.selectedIndex = position;
                    if (SchedulerTopView.this.onDateSelectListener != null) {
                        SchedulerTopView.this.onDateSelectListener.onDateSelected(day);
                    }

                    // The last child of gl_days is left out of the refresh; each earlier child
                    // must be a ViewGroup whose first child is the day view.
                    int count = SchedulerTopView.this.gl_days.getChildCount() - 1;
                    for (int i = 0; i < count; ++i) {
                        ViewGroup divider = (ViewGroup) SchedulerTopView.this.gl_days.getChildAt(i);
                        View child = divider.getChildAt(0);
                        child.setSelected(i == SchedulerTopView.this.selectedIndex);
                    }
                }
            });
        }
    };

    public SchedulerTopView(Context context) {
        this(context, null);
    }

    public SchedulerTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchedulerTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Needs API 21, where the four-argument parent constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SchedulerTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        DateState state = new DateState(superState);
        state.selectedIndex = selectedIndex;
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state built by onSaveInstanceState. Only the field is restored; the
        // highlighted day changes on the next setupDays or click.
        DateState ss = (DateState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        selectedIndex = ss.selectedIndex;
    }

    public void setOnDateSelectListener(DateListener onDateselectListener) {
        this.onDateSelectListener = onDateselectListener;
    }

    // 예약용 달력 클릭 listener
    public void setOnListener(View.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    public final void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attach set to true, so the views become children of this view before
        // binding looks them up.
        View view = inflater.inflate(R.layout.layout_schedule_week, this, true);
        ButterKnife.bind(this, view);

        // The listener field is read at click time, so setOnListener may be called after init.
        View vHeader = gl_days.findViewById(R.id.go_calendar);
        vHeader.setOnClickListener(v -> {
            if (listener!= null) {
                listener.onClick(v);
            }

        });

        setupDays(CalendarDay.today());
    }

    // 첫 번째 날짜를 선택한 상태로 다시 그린다.
    public void resetDays(CalendarDay day) {
        if (day != null) {
            selectedIndex = 0;
            setupDays(day);
        }
    }

    public void setupDays(CalendarDay today) {
        if (today == null) {
            return;
        }

        // day walks forward one column at a time, while now stays fixed as the reference for today
        // and the window end.
        Calendar day = Calendar.getInstance(Locale.getDefault());
        Calendar now = Calendar.getInstance(Locale.getDefault());
        day.setTimeInMillis(DateUtils.getEpochMillis(today.getDate()));

        // 선택 가능한 마지막 날짜
        Calendar until = (Calendar) now.clone();
        // Today counts as the first allowed day, so a threshold of 30 puts the last selectable day
        // 29 days after now.
        int allowedDays = getContext().getResources().getInteger(R.integer.max_date_threshold) - 1;
        until.add(Calendar.DAY_OF_MONTH, allowedDays);
        final int lastDayOfYear = until.get(Calendar.DAY_OF_YEAR);
        final int lastYear  = until.get(Calendar.YEAR);

        final boolean isToday = (day.get(Calendar.YEAR) == now.get(Calendar.YEAR))
                        && (day.get(Calendar.MONTH) == now.get(Calendar.MONTH))
                        && (day.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH));

        int columnCount = gl_weekdays.getColumnCount() - 1;
        boolean timeReset = false; // 오늘이 아닌 날은 00:00:00 기준으로 맞춘다.
        for (int i = 0; i < columnCount; ++i) {
            boolean isFirstViewToday = (i == 0) && isToday;
            // Time is cut to midnight once, at the first column that is not today, and later
            // columns add whole days. When the strip starts today, column 0 keeps the current time
            // and column 1 is truncated.
            if (!isFirstViewToday && !timeReset) {
                day.setTimeInMillis(DateUtils.startOfDay(day));
                timeReset = true;
            }
            CheckedTextView label = (CheckedTextView) gl_weekdays.getChildAt(i);
            label.setText(isFirstViewToday ? getContext().getString(R.string.today)
                    : day.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));

            ViewGroup container = (ViewGroup) gl_days.getChildAt(i);
            CheckedTextView child = (CheckedTextView) container.getChildAt(0);
            child.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));

            final boolean enabled;
            if (day.get(Calendar.YEAR) == lastYear) {
                enabled = (day.get(Calendar.DAY_OF_YEAR) <= lastDayOfYear);
            } else {
                // For an earlier year, days left in it plus the end's day of year give the
                // distance. Dec 30 (day 364 of 365) with the end on Jan 5 (day 5) gives 365 - 364
                // + 5 = 6, enabled when allowedDays is at least 6.
                int lastOfDay = day.getActualMaximum(Calendar.DAY_OF_YEAR);
                int daysBeforeUntil = lastOfDay - day.get(Calendar.DAY_OF_YEAR) + lastDayOfYear;
                enabled = (daysBeforeUntil <= allowedDays);
            }

            if (enabled) {
                child.setEnabled(true);
                label.setEnabled(true);

                // Holidays, Saturdays and Sundays are checked on both the label and the day view.
                boolean checked = DateUtils.isHoliday(day) || (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                    || day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY);

                label.setChecked(checked);

                child.setChecked(checked);

                // A clone is passed so the date captured by the click handler is not moved by the
                // day.add below.
                dayBinder.set(child, Pair.create(i, (Calendar) day.clone()), 0);
                child.setSelected(i == selectedIndex);
            } else {
                child.setEnabled(false);
                child.setSelected(false);
                label.setEnabled(false);
            }
            day.add(Calendar.DATE, 1);
        }
    }
}
