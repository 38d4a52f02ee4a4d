/*
 * Looks up the weekday and day grids of the week strip by id and stores them in the view's fields.
 * A missing id or a non-GridLayout view makes the constructor fail. unbind nulls both fields and
 * throws if called a second time.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class SchedulerTopView_ViewBinding implements Unbinder {
    public SchedulerTopView target;

    @UiThread
    public SchedulerTopView_ViewBinding(SchedulerTopView target, View source) {
        this.target = target;

        target.gl_weekdays = Utils.findRequiredViewAsType(source, R.id.weekdays, "field 'gl_weekdays'", GridLayout.class);
        target.gl_days = Utils.findRequiredViewAsType(source, R.id.days, "field 'gl_days'", GridLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SchedulerTopView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so a repeated unbind is caught.
        this.target = null;

        target.gl_weekdays = null;
        target.gl_days = null;
    }
}
