/*
 * Binds IdCreationFragment's layout, field and label by id. Butterknife's required lookup throws
 * with the field's name if a view is missing or of another type. unbind sets all three fields to
 * null so the fragment stops holding the view tree.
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

public class IdCreationFragment_ViewBinding implements Unbinder {
    public IdCreationFragment target;

    @UiThread
    public IdCreationFragment_ViewBinding(IdCreationFragment target, View source) {
        this.target = target;
        target.til_input_id = Utils.findRequiredViewAsType(source, R.id.id_textinputlayout, "field 'til_input_id'", TextInputLayout.class);
        target.ed_input_id = Utils.findRequiredViewAsType(source, R.id.input_id, "field 'ed_input_id'", TextInputEditText.class);
        target.tv_id = Utils.findRequiredViewAsType(source, R.id.lb_id, "field 'tv_id'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IdCreationFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a second unbind throws at the check above.
        this.target = null;
        target.til_input_id = null;
        target.ed_input_id = null;
        target.tv_id = null;
    }
}
