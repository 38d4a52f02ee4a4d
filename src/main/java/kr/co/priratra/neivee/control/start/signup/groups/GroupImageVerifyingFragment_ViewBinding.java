/*
 * Attaches the preview ImageView to GroupImageVerifyingFragment. The constructor finds
 * R.id.iv_preview in the given root and assigns it to the target, and unbind clears it.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class GroupImageVerifyingFragment_ViewBinding implements Unbinder {
    public GroupImageVerifyingFragment target;

    @UiThread
    public GroupImageVerifyingFragment_ViewBinding(GroupImageVerifyingFragment target, View source) {
        this.target = target;

        target.iv_preview = Utils.findRequiredViewAsType(source, R.id.iv_preview, "field 'iv_preview'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupImageVerifyingFragment target = this.target;
        // A binding can be cleared only once, because target is nulled below. A second unbind
        // throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv_preview = null;
    }
}
