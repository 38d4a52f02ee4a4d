/*
 * Binds the toggle's back_bg and front image views to its fields and clears them on unbind. The
 * constructor fails if either view is missing or has another type. unbind may run once, because a
 * second call finds target null and throws IllegalStateException.
 */
package kr.co.priratra.neivee.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class AlarmToggleButton_ViewBinding implements Unbinder {
    public AlarmToggleButton target;

    @UiThread
    public AlarmToggleButton_ViewBinding(AlarmToggleButton target, View source) {
        this.target = target;

        target.mBackBg = Utils.findRequiredViewAsType(source, R.id.back_bg, "field 'mBackBg'", ImageView.class);
        target.mFront = Utils.findRequiredViewAsType(source, R.id.front, "field 'mFront'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlarmToggleButton target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind throw instead of nulling the
        // fields again.
        this.target = null;

        target.mBackBg = null;
        target.mFront = null;
    }
}
