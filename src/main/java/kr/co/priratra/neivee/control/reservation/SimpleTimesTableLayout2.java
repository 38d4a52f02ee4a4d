/*
 * Shows a reservation's start, end, usage interval and initial fuel in four table rows and fills
 * their content cells. init adds the rows in that order with a 6 dp gap between them and hides the
 * fuel row. The setters then reach rows by position: 0 for start, 1 for end, 2 for the interval
 * and the last child for fuel. The one-argument constructor delegates to the two-argument one,
 * which runs init, so the rows exist before any setter is called.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import common.util.display.DensityUtils;

import app.ui2.DateUtils;

import kr.co.priratra.neivee.R;

public class SimpleTimesTableLayout2 extends TableLayout {

    public SimpleTimesTableLayout2(Context context) {
        this(context, null);
    }

    public final void init(Context context) {
        ButterKnife.bind(this, this);
        setColumnStretchable(1, true);
        this.addRow(context.getString(R.string.lb_start));
        this.addRow(context.getString(R.string.lb_end));
        this.addRow(context.getString(R.string.lb_usage_interval));
        this.addRow(getContext().getString(R.string.lb_fuel_init));
        getChildAt(getChildCount() - 1).setVisibility(GONE); // 마지막 행(초기 연료)은 처음에 숨긴다.
    }

    public SimpleTimesTableLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void addRow(CharSequence label) {
        View header = inflate(getContext(), R.layout.view_reservation_time_tablerow2, null);
        TextView tv_label = header.findViewById(R.id.header);
        tv_label.setText(label);
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (getChildCount() >= 1) {
            tlp.topMargin = (int) DensityUtils.dpToPx(getContext(), 6.f);
        }
        addView(header, tlp);
    }

    /**
     * Sets all three time rows from one start and end; the interval row is derived from the same
     * pair.
     */
    public void setTimes(long start, long end) {
        setStartTime(start);
        setEndTime(end);
        setUsageInterval(start, end);
    }

    public void setStartTime(long millis) {
        View row = getChildAt(0);
        // getChildAt gives null when the row does not exist, and the call then does nothing.
        if (row != null) {
            TextView tv_time = row.findViewById(R.id.content);
            tv_time.setText(DateUtils.formatDateWithWeekday(millis));
        }
    }

    public void setEndTime(long millis) {
        View row = getChildAt(1);
        if (row != null) {
            TextView tv_time = row.findViewById(R.id.content);
            tv_time.setText(DateUtils.formatDateWithWeekday(millis));
        }
    }

    public void setUsageInterval(long start, long end) {
        View row = getChildAt(2);
        if (row != null) {
            TextView tv_interval = row.findViewById(R.id.content);
            tv_interval.setText(DateUtils.formatDurationBetween(start, end));
        }
    }

    public void setFuelInitLabel(boolean ev) {
        View row = getChildAt(getChildCount() - 1);
        if (row != null) {
            // Changes the header cell of the fuel row, not its value, using the EV wording when ev
            // is true.
            TextView content = row.findViewById(R.id.header);
            int id = ev ? R.string.lb_fuel_init_ev : R.string.lb_fuel_init;
            content.setText(getContext().getString(id));
        }
    }

    public void setFuelPercent(short percent) {
        View row = getChildAt(getChildCount() - 1);
        if (row != null) {
            TextView content = row.findViewById(R.id.content);
            // A percent of 75 shows as 75 followed by the percent string.
            StringBuilder sb = new StringBuilder(String.valueOf(percent));
            sb.append(getContext().getString(R.string.percent));
            content.setText(sb);
        }
    }

    public void setLastRowVisible(int fuel) {
        final View view = getChildAt(getChildCount() - 1);
        if (view != null) {
            // Only values of -2 or lower show the fuel row: -2 and -5 show it, while -1, 0 and 50
            // hide it.
            int visibility = (fuel <= -2) ? VISIBLE : GONE;
            view.setVisibility(visibility);
        }
    }
}
