/*
 * Looks up each of the fragment's views by id in the inflated layout, casts it to the field's type
 * and assigns it; unbind sets every one back to null. findRequiredView fails with the quoted field
 * name when an id is missing from the layout. The fragment's onViewBound and onViewCreated
 * dereference these fields, so the binding has to exist before either runs.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.ui.ViewStateObservableSpinner;
import kr.co.priratra.neivee.ui.compat.CompatEditText;

public class CreditCardRegistrationFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which lets a second unbind call be detected.
     */
    public CreditCardRegistrationFragment target;

    @UiThread
    public CreditCardRegistrationFragment_ViewBinding(CreditCardRegistrationFragment target, View source) {
        this.target = target;

        // Bound as a plain View because the fragment only changes its margin layout params.
        target.v_input_num = Utils.findRequiredView(source, R.id.v_input_num, "field 'v_input_num'");
        target.et_extra_number = Utils.findRequiredViewAsType(source, R.id.input_extra_number, "field 'et_extra_number'", CompatEditText.class);
        target.et_num_1 = Utils.findRequiredViewAsType(source, R.id.input_num_1, "field 'et_num_1'", AppCompatEditText.class);
        target.et_num_2 = Utils.findRequiredViewAsType(source, R.id.input_num_2, "field 'et_num_2'", AppCompatEditText.class);
        target.et_num_3 = Utils.findRequiredViewAsType(source, R.id.input_num_3, "field 'et_num_3'", AppCompatEditText.class);
        target.et_num_4 = Utils.findRequiredViewAsType(source, R.id.input_num_4, "field 'et_num_4'", AppCompatEditText.class);
        target.et_pwd = Utils.findRequiredViewAsType(source, R.id.input_pwd, "field 'et_pwd'", AppCompatEditText.class);
        // These spinner ids are the same ones the fragment's onItemSelected switches on.
        target.sp_card_type = Utils.findRequiredViewAsType(source, R.id.card_type_spinner, "field 'sp_card_type'", ViewStateObservableSpinner.class);
        target.sp_card_name = Utils.findRequiredViewAsType(source, R.id.card_name_spinner, "field 'sp_card_name'", ViewStateObservableSpinner.class);
        target.sp_exp_year = Utils.findRequiredViewAsType(source, R.id.expire_year_spinner, "field 'sp_exp_year'", ViewStateObservableSpinner.class);
        target.sp_exp_month = Utils.findRequiredViewAsType(source, R.id.expire_month_spinner, "field 'sp_exp_month'", ViewStateObservableSpinner.class);
        // These switchers are wrapped by ErrorMessageView in the fragment; only swt_info gets the
        // light text factory.
        target.swt_info = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'swt_info'", TextSwitcher.class);
        target.swt_card_name = Utils.findRequiredViewAsType(source, R.id.card_name_switcher, "field 'swt_card_name'", TextSwitcher.class);
        target.swt_card_number = Utils.findRequiredViewAsType(source, R.id.card_number_switcher, "field 'swt_card_number'", TextSwitcher.class);
        target.swt_card_pwd = Utils.findRequiredViewAsType(source, R.id.card_pwd_switcher, "field 'swt_card_pwd'", TextSwitcher.class);
        target.swt_card_extra = Utils.findRequiredViewAsType(source, R.id.card_extra_switcher, "field 'swt_card_extra'", TextSwitcher.class);
        target.cb_personal = Utils.findRequiredViewAsType(source, R.id.checker_personal_corp, "field 'cb_personal'", AppCompatCheckBox.class);
        target.cb_terms = Utils.findRequiredViewAsType(source, R.id.checker_terms, "field 'cb_terms'", AppCompatCheckBox.class);
        target.tv_hint_extra = Utils.findRequiredViewAsType(source, R.id.hint_extra_number, "field 'tv_hint_extra'", TextView.class);
        target.tv_hint_pwd = Utils.findRequiredViewAsType(source, R.id.hint_card_pwd, "field 'tv_hint_pwd'", TextView.class);
        target.tv_terms = Utils.findRequiredViewAsType(source, R.id.tv_terms, "field 'tv_terms'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreditCardRegistrationFragment target = this.target;
        // A second unbind call throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The reference is cleared before the fields, so a repeated call always hits the check
        // above.
        this.target = null;

        // Every field set in the constructor is reset here; fragment code that touches these views
        // after unbind would hit a NullPointerException.
        target.v_input_num = null;
        target.et_extra_number = null;
        target.et_num_1 = null;
        target.et_num_2 = null;
        target.et_num_3 = null;
        target.et_num_4 = null;
        target.et_pwd = null;
        target.sp_card_type = null;
        target.sp_card_name = null;
        target.sp_exp_year = null;
        target.sp_exp_month = null;
        target.swt_info = null;
        target.swt_card_name = null;
        target.swt_card_number = null;
        target.swt_card_pwd = null;
        target.swt_card_extra = null;
        target.cb_personal = null;
        target.cb_terms = null;
        target.tv_hint_extra = null;
        target.tv_hint_pwd = null;
        target.tv_terms = null;
    }
}
