/*
 * Shows start and end tabs that each carry an extra duration label. It reports the sum of both
 * durations to a DurationChangeListener, which is the context when it implements the interface.
 * Each update method acts only while its own tab is selected, so callers can feed both and only
 * the active side changes. Tab selection notifies registered TabListeners, and ButterKnife binds
 * the views in initView.
 */
package kr.co.priratra.neivee.ui.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Setter;

import app.core.shared.base.ui.tab.TabListener;
import app.ui2.DateUtils;

import java.util.ArrayList;

import kr.co.priratra.neivee.R;

public class TimeChangerTabView extends ConstraintLayout implements TabListener {

    public View v_start;

    public View v_end;

    public TextView tv_start;

    public TextView tv_end;


    /**
     * Extra duration per side, in the unit DateUtils.formatDuration takes; 0 shows the changeable
     * label instead of a duration.
     */
    public long startDuration;
    public long endDuration;

    /**
     * Starts at 0 by field default; neither tab view is marked selected until selectTab runs.
     */
    public int selectedTab;

    public DurationChangeListener listener;

    public ArrayList<TabListener> tabListeners = new ArrayList<>();

    public Setter<View, Boolean> enabledSetter = (view, enabled, index) -> view.setEnabled(enabled);

    public interface DurationChangeListener {
        void onDurationChanged(long changedDuration);
    }

    public TimeChangerTabView(Context context) {
        this(context, null);
    }

    public TimeChangerTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeChangerTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {

        if (context instanceof DurationChangeListener) {
            listener = (DurationChangeListener) context;
        }

        inflate(context, R.layout.view_time_changer_tab, this);
        butterknife.ButterKnife.bind(this, this);
    }

    public void setOnTimeChangeListener(DurationChangeListener listener) {
        this.listener = listener;
    }

    public void toggle(View v) {
        selectTab(v.getId() == R.id.start ? 0 : 1);
    }

    public final void selectTab(int tab) {

        // Listeners fire only on a real change, so mutual onTabSelected links between tab views
        // stop after one pass.
        boolean changed = selectedTab != tab;
        selectedTab = tab;

        v_start.setSelected(tab == 0);
        v_end.setSelected(tab != 0);

        if (changed) {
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

    public void setEnableTabs(boolean enableStart, boolean enableEnd) {
        enabledSetter.set(v_start, enableStart, 0);
        enabledSetter.set(v_end, enableEnd, 0);

        // Overwrites any "+" duration text with the changeable or unchangeable label; the stored
        // durations are kept.
        tv_start.setText(enableStart ? R.string.lb_changeable : R.string.lb_unchangeable);
        tv_end.setText(enableEnd ? R.string.lb_changeable : R.string.lb_unchangeable);
    }

    public boolean isStartTab() {
        return selectedTab == 0;
    }

    /**
     * Ignored unless the start tab is selected. Example: with start 30 and end 60 stored, a new
     * start of 45 shows "+" followed by 45 formatted and reports 105.
     */
    public void updateStartDuration(long duration) {
        if (selectedTab == 0) {
            startDuration = duration;
            tv_start.setText(startDuration == 0 ? getContext().getString(R.string.lb_changeable) : "+" + DateUtils.formatDuration(startDuration));

            if (listener != null) {
                listener.onDurationChanged(startDuration + endDuration);
            }
        }
    }

    /**
     * Mirror of updateStartDuration for the end tab; the reported value is again the sum of both
     * sides.
     */
    public void updateEndDuration(long duration) {
        if (selectedTab == 1) {
            endDuration = duration;
            tv_end.setText(endDuration == 0 ? getContext().getString(R.string.lb_changeable) : "+" + DateUtils.formatDuration(endDuration));

            if (listener != null) {
                listener.onDurationChanged(startDuration + endDuration);
            }
        }
    }

    @Override
    public void onTabSelected(int position) {
        selectTab(position);
    }
}
