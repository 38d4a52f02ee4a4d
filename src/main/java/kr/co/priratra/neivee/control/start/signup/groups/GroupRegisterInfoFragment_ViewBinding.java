/*
 * Attaches the guide WebView to GroupRegisterInfoFragment. The constructor looks up
 * R.id.webview_guide, whose name differs from the field wv_guide, and stores it on the target.
 * unbind clears it once; a second call throws.
 */
package kr.co.priratra.neivee.control.start.signup.groups;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class GroupRegisterInfoFragment_ViewBinding implements Unbinder {
    public GroupRegisterInfoFragment target;

    @UiThread
    public GroupRegisterInfoFragment_ViewBinding(GroupRegisterInfoFragment target, View source) {
        this.target = target;

        target.wv_guide = Utils.findRequiredViewAsType(source, R.id.webview_guide, "field 'wv_guide'", WebView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupRegisterInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wv_guide = null;
    }
}
