/*
 * Binds EmailRegisterFragment's layout, field and label to views in the inflated layout, and
 * clears them again. The constructor finds each view by id under source and casts it, and it
 * throws with the field's name if a view is missing or of the wrong type. unbind sets the fields
 * to null and may run only once.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.priratra.neivee.R;

public class EmailRegisterFragment_ViewBinding implements Unbinder {
    public EmailRegisterFragment target;

    @UiThread
    public EmailRegisterFragment_ViewBinding(EmailRegisterFragment target, View source) {
        this.target = target;
        target.til_input_email = Utils.findRequiredViewAsType(source, R.id.email_textinputlayout, "field 'til_input_email'", TextInputLayout.class);
        target.ed_input_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'ed_input_email'", TextInputEditText.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.lb_email, "field 'tv_email'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmailRegisterFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is set to null first, so a second unbind fails the check above and throws instead
        // of clearing again.
        this.target = null;
        target.til_input_email = null;
        target.ed_input_email = null;
        target.tv_email = null;
    }
}
