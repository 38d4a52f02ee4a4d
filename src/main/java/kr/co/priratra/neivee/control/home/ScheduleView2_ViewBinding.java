/*
 * Connects ScheduleView2's grid and graph fields to views in the inflated layout and clears them
 * on unbind. findRequiredViewAsType throws if either view is missing or has the wrong type, so a
 * layout mismatch fails in the constructor. unbind may run only once; a second call throws
 * IllegalStateException because target is already null.
 */
package kr.co.priratra.neivee.control.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.IntervalGraphView2;

public class ScheduleView2_ViewBinding implements Unbinder {

    public ScheduleView2 target;

    @UiThread
    public ScheduleView2_ViewBinding(ScheduleView2 target, View source) {
        this.target = target;
        target.gl_dates = Utils.findRequiredViewAsType(source, R.id.dates_layout, "field 'gl_dates'",
                                                           GridLayout.class);
        target.mIntervalGraphView = Utils.findRequiredViewAsType(source, R.id.graph,
                                                                     "field 'mIntervalGraphView'",
                                                                     IntervalGraphView2.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleView2 target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.gl_dates = null;
        target.mIntervalGraphView = null;
    }
}
