/*
 * Looks up DateSelectActivity's calendar, month title and weekday grid by id after the parent
 * binding has filled the base activity's views, and clears them again on unbind.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.gridlayout.widget.GridLayout;

import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;

public class DateSelectActivity_ViewBinding extends AppbarActivity_ViewBinding {
    public DateSelectActivity target;

    @UiThread
    public DateSelectActivity_ViewBinding(DateSelectActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view has a
        // different type, so layout changes must keep these ids and types.
        target.mcv_calendar = Utils.findRequiredViewAsType(source, R.id.calendar, "field 'mcv_calendar'", MaterialCalendarView.class);
        target.tv_month = Utils.findRequiredViewAsType(source, R.id.month, "field 'tv_month'", TextView.class);
        target.gl_weekdays = Utils.findRequiredViewAsType(source, R.id.gridlayout, "field 'gl_weekdays'", GridLayout.class);
    }

    /**
     * target doubles as the "still bound" flag, so a second unbind throws. Fields are cleared
     * before super.unbind so the base bindings are released last.
     */
    @Override
    public void unbind() {
        DateSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mcv_calendar = null;
        target.tv_month = null;
        target.gl_weekdays = null;

        super.unbind();
    }
}
