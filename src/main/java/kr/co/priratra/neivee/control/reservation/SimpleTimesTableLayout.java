/*
 * Builds a padded table of four labelled rows, for start, end, usage interval and initial fuel,
 * with the second column stretched to fill the width. The one-argument constructor delegates to
 * the two-argument one, which runs init. The fuel row starts hidden, and no values are filled in
 * here.
 */
package kr.co.priratra.neivee.control.reservation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import common.util.display.DensityUtils;

import kr.co.priratra.neivee.R;

public class SimpleTimesTableLayout extends TableLayout {

    public SimpleTimesTableLayout(Context context) {
        this(context, null);
    }

    public final void init(Context context) {
        ButterKnife.bind(this, this);
        // 12 dp top and bottom, 16 dp left and right, converted to pixels for this display.
        int inset_v = (int) DensityUtils.dpToPx(context, 12.f);
        int inset_h = (int) DensityUtils.dpToPx(context, 16.f);
        this.setPadding(inset_h, inset_v, inset_h, inset_v);
        setColumnStretchable(1, true);
        this.addRow(context.getString(R.string.lb_start));
        this.addRow(context.getString(R.string.lb_end));
        this.addRow(context.getString(R.string.lb_usage_interval));
        this.addRow(getContext().getString(R.string.lb_fuel_init));
        getChildAt(getChildCount() - 1).setVisibility(GONE); // 마지막 행(초기 연료)은 처음에 숨긴다.
    }

    public SimpleTimesTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void addRow(CharSequence label) {
        View header = inflate(getContext(), R.layout.view_reservation_time_tablerow, null);
        TextView tv_label = header.findViewById(R.id.header);
        tv_label.setText(label);
        TableLayout.LayoutParams tlp = new TableLayout.LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Every row after the first gets an 8 dp gap above it; the first row sits flush with the
        // padding.
        if (getChildCount() >= 1) {
            tlp.topMargin = (int) DensityUtils.dpToPx(getContext(), 8.f);
        }
        addView(header, tlp);
    }
}
