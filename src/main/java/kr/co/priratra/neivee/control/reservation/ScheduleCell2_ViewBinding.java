/*
 * Looks up the nine views of a schedule cell in the source view by id and stores each in the
 * matching public field of the cell; unbind clears them again. A missing id or a view of the wrong
 * type makes the constructor fail, so the layout must supply all nine. unbind may run only once
 * per instance.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.home.ScheduleView2;

public class ScheduleCell2_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run, which marks the bindings as released.
     */
    public ScheduleCell2 target;

    @UiThread
    public ScheduleCell2_ViewBinding(ScheduleCell2 target, View source) {
        this.target = target;

        target.mScheduleGraphView = Utils.findRequiredViewAsType(source, R.id.graph_layout, "field 'mScheduleGraphView'", ScheduleView2.class);
        target.iv_image = Utils.findRequiredViewAsType(source, R.id.image, "field 'iv_image'", ImageView.class);
        target.tv_model = Utils.findRequiredViewAsType(source, R.id.model, "field 'tv_model'", TextView.class);
        target.tv_types = Utils.findRequiredViewAsType(source, R.id.types, "field 'tv_types'", TextView.class);
        target.tv_interval = Utils.findRequiredViewAsType(source, R.id.interval, "field 'tv_interval'", TextView.class);
        // v_blur_layer and v_dot are taken as plain views, so any view type fits those ids.
        target.v_blur_layer = Utils.findRequiredView(source, R.id.v_blur_layer, "field 'v_blur_layer'");
        target.tv_duplicated = Utils.findRequiredViewAsType(source, R.id.txt_duplicated, "field 'tv_duplicated'", TextView.class);
        target.btn_more = Utils.findRequiredViewAsType(source, R.id.btn_more, "field 'btn_more'", TextView.class);
        target.v_dot = Utils.findRequiredView(source, R.id.v_dot, "field 'v_dot'");
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleCell2 target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields are cleared, so a second unbind throws instead of clearing
        // twice.
        this.target = null;

        target.mScheduleGraphView = null;
        target.iv_image = null;
        target.tv_model = null;
        target.tv_types = null;
        target.tv_interval = null;
        target.v_blur_layer = null;
        target.tv_duplicated = null;
        target.btn_more = null;
        target.v_dot = null;
    }
}
