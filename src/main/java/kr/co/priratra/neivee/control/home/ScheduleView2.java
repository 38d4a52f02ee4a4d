/*
 * Shows a schedule as a compound view: a grid row of day-of-month labels above an
 * IntervalGraphView2, both inflated from one layout and bound by ButterKnife. Setters pass the
 * start date, the intervals, the callback and the blur state on to the graph. A reservation flag
 * decides whether a selected usage interval is passed on at all.
 */
package kr.co.priratra.neivee.control.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.gridlayout.widget.GridLayout;

import butterknife.ButterKnife;

import app.reservation.ui.ScheduleCallback;

import java.util.Calendar;
import java.util.List;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Interval;
import kr.co.priratra.neivee.ui.IntervalGraphView2;

public class ScheduleView2 extends FrameLayout {

    public IntervalGraphView2 mIntervalGraphView;

    public GridLayout gl_dates;

    public boolean reservation = false;

    public ScheduleView2(@NonNull Context context) {
        this(context, null);
    }

    public ScheduleView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScheduleView2(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation and binding happen in every constructor path, so gl_dates and
        // mIntervalGraphView are set before any setter can run.
        inflateLayout(context);
    }

    public final void inflateLayout(Context context) {
        inflate(context, R.layout.view_schedule_graph2, this);
        ButterKnife.bind(this, this);
    }

    public void setBlurState(boolean isSelected) {
        mIntervalGraphView.setBlurState(isSelected);
    }


    public void setScheduleIntervalCallback(ScheduleCallback scheduleCallback) {
        this.mIntervalGraphView.setOnScheduleCallback(scheduleCallback);
    }

    public void setStartDate(Calendar calendar) {
        if (calendar != null) {
            // The clone lets the loop move forward through the days without changing the caller's
            // calendar, which the graph then receives unchanged.
            Calendar date = (Calendar) calendar.clone();
            int count = gl_dates.getColumnCount();
            // Labels only the first getColumnCount children, each of which must be a TextView. For
            // example, with 4 columns and a start on day 30 of a 31-day month, the labels read 30,
            // 31, 1, 2.
            for (int i = 0; i < count; i++) {
                TextView tv_date = (TextView) gl_dates.getChildAt(i);
                tv_date.setText(getContext().getString(R.string.date_days, date.get(Calendar.DAY_OF_MONTH)));
                date.add(Calendar.DAY_OF_MONTH, 1);
            }
            date.add(Calendar.DAY_OF_MONTH, -1);
            mIntervalGraphView.setStartPoint(calendar);
        }
        invalidate();
    }

    public void setUsageInterval(Interval reservation) {
        // Ignored unless setupIsReservation(true) was called first.
        if (this.reservation) {
            if (mIntervalGraphView != null)
                mIntervalGraphView.setSelectedInterval(reservation);
            invalidate();
        }
    }

    public void setIntervals(List<Interval> list) {
        if (mIntervalGraphView != null)
            mIntervalGraphView.setIntervals(list);
        invalidate();
    }

    public void setupIsReservation(boolean reservation) {
        // The flag is stored even when the graph is absent, so that setUsageInterval still checks
        // it.
        this.reservation = reservation;
        if (this.mIntervalGraphView != null)
            this.mIntervalGraphView.setupIsReservation(reservation);
    }
}
