/*
 * Binds the term text and the agree checkbox of a PolicyTermsAdapter row holder to views in the
 * row layout, and clears both fields on unbind. A second unbind throws.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;

public class PolicyTermsAdapter$CheckHolder_ViewBinding implements Unbinder {
    public PolicyTermsAdapter.CheckHolder target;

    @UiThread
    public PolicyTermsAdapter$CheckHolder_ViewBinding(PolicyTermsAdapter.CheckHolder target, View source) {
        this.target = target;

        // Both ids are required, so a missing view or a wrong type fails here with the quoted
        // field name in the message.
        target.tv_term = Utils.findRequiredViewAsType(source, R.id.text, "field 'tv_term'", TextView.class);
        target.cb_agree = Utils.findRequiredViewAsType(source, R.id.checker, "field 'cb_agree'", AppCompatCheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PolicyTermsAdapter.CheckHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_term = null;
        target.cb_agree = null;
    }
}
