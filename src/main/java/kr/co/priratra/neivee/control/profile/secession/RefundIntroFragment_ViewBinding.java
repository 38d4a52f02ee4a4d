/*
 * Assigns RefundIntroFragment's tv_my_credit from a source view, requiring a TextView with that
 * id, and sets it back to null on unbind.
 */
package kr.co.priratra.neivee.control.profile.secession;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class RefundIntroFragment_ViewBinding implements Unbinder {
    public RefundIntroFragment target;

    @UiThread
    public RefundIntroFragment_ViewBinding(RefundIntroFragment target, View source) {
        this.target = target;

        target.tv_my_credit = Utils.findRequiredViewAsType(source, R.id.tv_my_credit, "field 'tv_my_credit'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RefundIntroFragment target = this.target;
        // A null target means unbind has already run, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tv_my_credit = null;
    }
}
