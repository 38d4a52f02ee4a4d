/*
 * ButterKnife binding that assigns the header and content frames of an ExpandableLayout from its
 * inflated view tree and clears them again on unbind.
 */
package kr.co.priratra.neivee.ui.expandable;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class ExpandableLayout_ViewBinding implements Unbinder {
    public ExpandableLayout target;

    @UiThread
    public ExpandableLayout_ViewBinding(ExpandableLayout target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if either view id is missing or of another type, so the
        // layout must contain both frames.
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.view_expandable_contentLayout, "field 'contentLayout'", FrameLayout.class);
        target.headerLayout = Utils.findRequiredViewAsType(source, R.id.view_expandable_headerlayout, "field 'headerLayout'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExpandableLayout target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw instead of running twice.
        this.target = null;

        target.contentLayout = null;
        target.headerLayout = null;
    }
}
