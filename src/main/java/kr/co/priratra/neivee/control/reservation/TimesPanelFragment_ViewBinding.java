/*
 * Adds the extension label to the parent checkout panel's bindings. The parent looks up its views
 * first, then time_extension is bound. unbind clears this field before the parent's and throws on
 * a second call.
 */
package kr.co.priratra.neivee.control.reservation;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class TimesPanelFragment_ViewBinding extends CashBaseCheckoutOptFragment_ViewBinding {
    public TimesPanelFragment target;

    @UiThread
    public TimesPanelFragment_ViewBinding(TimesPanelFragment target, View source) {
        super(target, source);
        this.target = target;

        target.tv_extension = Utils.findRequiredViewAsType(source, R.id.time_extension, "field 'tv_extension'", TextView.class);
    }

    @Override
    public void unbind() {
        TimesPanelFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_extension = null;

        super.unbind();
    }
}
