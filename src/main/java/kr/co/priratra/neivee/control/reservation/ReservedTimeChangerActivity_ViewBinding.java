/*
 * Fills this activity's two own view fields from the layout when constructed and clears them on
 * unbind, chaining to the base binding for the rest.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.picker.TimeChangerTabView;

public class ReservedTimeChangerActivity_ViewBinding extends BaseReservationActivity_ViewBinding {
    public ReservedTimeChangerActivity target;

    @UiThread
    public ReservedTimeChangerActivity_ViewBinding(ReservedTimeChangerActivity target, View source) {
        super(target, source);

        this.target = target;

        // A missing id or a view of the wrong type makes the lookup throw, so the layout must
        // contain both views.
        target.mTimeChangerTabView = Utils.findRequiredViewAsType(source, R.id.timeChangerTabView, "field 'mTimeChangerTabView'", TimeChangerTabView.class);
        target.tv_available = Utils.findRequiredViewAsType(source, R.id.time_available, "field 'tv_available'", TextView.class);
    }

    @Override public void unbind() {
        ReservedTimeChangerActivity target = this.target;
        // Unbinding works only once. The target is set to null, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTimeChangerTabView = null;
        target.tv_available = null;

        super.unbind();
    }
}
