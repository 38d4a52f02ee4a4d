/*
 * Connects ProfileEditActivity to its layout after the base binding has run: it assigns the
 * activity's view fields, and it wires four views (the picture area, the password button, the
 * phone button and the action button) to the activity's handlers through debouncing click
 * listeners. Each click view is kept so unbind can detach its listener. unbind clears the fields
 * and listeners and then the base bindings; calling it a second time throws.
 */
package kr.co.priratra.neivee.control.profile;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.control.base.activity.AppbarActivity_ViewBinding;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.compat.CompatEditText;
import kr.co.priratra.neivee.ui.compat.CompatTextInputEditText;

public class ProfileEditActivity_ViewBinding extends AppbarActivity_ViewBinding {
    /**
     * The bound activity; it becomes null in unbind, which is how a repeated unbind is detected.
     */
    public ProfileEditActivity target;

    /**
     * The four click views are kept only so unbind can remove their listeners.
     */
    public View editProfileView;

    public View pwdButtonView;

    public View phoneButtonView;

    public View actionButtonView;

    @UiThread
    public ProfileEditActivity_ViewBinding(final ProfileEditActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing view or one of the wrong type fails here, and the quoted field or method text
        // names the culprit in the error.
        target.tl_email = Utils.findRequiredViewAsType(source, R.id.input_email_layout, "field 'tl_email'", TextInputLayout.class);
        target.tl_phone = Utils.findRequiredViewAsType(source, R.id.input_phone_number_layout, "field 'tl_phone'", TextInputLayout.class);
        target.iv_profile = Utils.findRequiredViewAsType(source, R.id.profile, "field 'iv_profile'", ImageView.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'et_name'", CompatTextInputEditText.class);
        target.et_phone = Utils.findRequiredViewAsType(source, R.id.input_phone_number, "field 'et_phone'", CompatTextInputEditText.class);
        target.et_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'et_email'", TextInputEditText.class);
        target.sp_group = Utils.findRequiredViewAsType(source, R.id.group_spinner, "field 'sp_group'", ViewStateObservableSpinner.class);
        target.et_group_detail = Utils.findRequiredViewAsType(source, R.id.input_group_detail, "field 'et_group_detail'", CompatEditText.class);
        view = Utils.findRequiredView(source, R.id.edit_profile, "method 'showPickerSelector'");
        editProfileView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap opens the picker
        // dialog once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPickerSelector();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_pwd, "method 'moveToChangePwd'");
        pwdButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moveToChangePwd();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_phone, "method 'moveToChangePhone'");
        phoneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.moveToChangePhone();
            }
        });
        // This is the same R.id.action_button that initToolbar relabels; its click starts the
        // change check in onEdit.
        view = Utils.findRequiredView(source, R.id.action_button, "method 'onEdit'");
        actionButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEdit();
            }
        });
    }

    @Override
    public void unbind() {
        ProfileEditActivity target = this.target;
        // A second unbind throws instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tl_email = null;
        target.tl_phone = null;
        target.iv_profile = null;
        target.et_name = null;
        target.et_phone = null;
        target.et_email = null;
        target.sp_group = null;
        target.et_group_detail = null;

        // Listeners are removed before the references are dropped, so the views no longer reach
        // the activity.
        editProfileView.setOnClickListener(null);
        editProfileView = null;
        pwdButtonView.setOnClickListener(null);
        pwdButtonView = null;
        phoneButtonView.setOnClickListener(null);
        phoneButtonView = null;
        actionButtonView.setOnClickListener(null);
        actionButtonView = null;

        // The base unbind runs last, after this class's own fields are cleared.
        super.unbind();
    }
}
