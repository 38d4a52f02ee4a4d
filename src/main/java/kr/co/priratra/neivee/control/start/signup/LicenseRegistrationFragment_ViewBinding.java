/*
 * Connects a license registration fragment's fields to the views of an inflated layout, then
 * disconnects them. The constructor looks up thirteen views by resource id and stores each one in
 * a field of the target fragment. unbind reverses this by setting every one of those fields to
 * null. Construct the binding once the layout exists, and call unbind once when the views go away.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.compat.CompatTextInputEditText;

public class LicenseRegistrationFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment being bound. unbind sets it to null, and that null is how a second unbind
     * call is detected.
     */
    public LicenseRegistrationFragment target;

    @UiThread
    public LicenseRegistrationFragment_ViewBinding(LicenseRegistrationFragment target, View source) {
        this.target = target;

        // Every lookup is required. ButterKnife's Utils throws an exception that names the quoted
        // field when the id is missing from source or the view has a different type, so the layout
        // and the field types must match.
        target.sp_license_type = Utils.findRequiredViewAsType(source, R.id.license_type_spinner, "field 'sp_license_type'", ViewStateObservableSpinner.class);
        target.sp_region_type = Utils.findRequiredViewAsType(source, R.id.region_type_spinner, "field 'sp_region_type'", ViewStateObservableSpinner.class);
        target.sp_expire_year = Utils.findRequiredViewAsType(source, R.id.expire_year_spinner, "field 'sp_expire_year'", ViewStateObservableSpinner.class);
        target.sp_expire_month = Utils.findRequiredViewAsType(source, R.id.expire_month_spinner, "field 'sp_expire_month'", ViewStateObservableSpinner.class);
        target.sp_expire_day = Utils.findRequiredViewAsType(source, R.id.expire_day_spinner, "field 'sp_expire_day'", ViewStateObservableSpinner.class);
        target.sp_issued_year = Utils.findRequiredViewAsType(source, R.id.issued_year_spinner, "field 'sp_issued_year'", ViewStateObservableSpinner.class);
        target.sp_issued_month = Utils.findRequiredViewAsType(source, R.id.issued_month_spinner, "field 'sp_issued_month'", ViewStateObservableSpinner.class);
        target.sp_issued_day = Utils.findRequiredViewAsType(source, R.id.issued_day_spinner, "field 'sp_issued_day'", ViewStateObservableSpinner.class);
        // The number field uses the plain material input class, while name, birthday and gender
        // use the project's compat subclass. The class passed here must agree with the fragment's
        // declared field type.
        target.et_number = Utils.findRequiredViewAsType(source, R.id.input_number, "field 'et_number'", TextInputEditText.class);
        target.et_name = Utils.findRequiredViewAsType(source, R.id.input_name, "field 'et_name'", CompatTextInputEditText.class);
        target.et_birthday = Utils.findRequiredViewAsType(source, R.id.input_birthday, "field 'et_birthday'", CompatTextInputEditText.class);
        target.et_gender = Utils.findRequiredViewAsType(source, R.id.input_gender, "field 'et_gender'", CompatTextInputEditText.class);
        target.tv_license_digits = Utils.findRequiredViewAsType(source, R.id.lb_license_digits, "field 'tv_license_digits'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LicenseRegistrationFragment target = this.target;
        // A second call finds target already null and throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The local copy lets the field be cleared first while the fragment's fields below are
        // still reached through it.
        this.target = null;

        // Setting each view field to null drops the fragment's references to the old layout. Any
        // later use of these fields in the fragment sees null.
        target.sp_license_type = null;
        target.sp_region_type = null;
        target.sp_expire_year = null;
        target.sp_expire_month = null;
        target.sp_expire_day = null;
        target.sp_issued_year = null;
        target.sp_issued_month = null;
        target.sp_issued_day = null;
        target.et_number = null;
        target.et_name = null;
        target.et_birthday = null;
        target.et_gender = null;
        target.tv_license_digits = null;
    }
}
