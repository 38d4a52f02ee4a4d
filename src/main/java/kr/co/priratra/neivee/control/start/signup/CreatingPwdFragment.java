/*
 * Runs the password step of signup: a masked password field with a show/hide checkbox, a check of
 * the entry, and a copy of it into the shared identity. The view fields are assigned by the
 * binding class, and the listeners set in onViewCreated use them. canRetry blocks moving on by
 * showing an inline error. reset saves the password, and onIdentityChanged refills the field.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.base.callback.ScrollCallbacks;
import signup.IdentityFragment;
import app.ui2.TextHelper;
import app.ui2.ErrorClearingWatcher2;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Identity;

public class CreatingPwdFragment extends IdentityFragment {

    public TextInputLayout til_input_pwd;
    public TextInputEditText ed_input_pwd;
    public AppCompatCheckBox btn_toggle_pwd;
    public TextView tv_pwd;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        return inflater.inflate(R.layout.layout_create_password, container, false);
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatEditText[] edit_fields ={ed_input_pwd};
        watchFields(edit_fields);
        // Sets the label from the input: while the layout shows an error the label stays disabled;
        // otherwise it is enabled and its selected state follows the focus flag f.
        trackFocusView(ed_input_pwd, (w,f)-> {
            if(til_input_pwd.getError()!=null)
                tv_pwd.setEnabled(false);
            else{
                tv_pwd.setEnabled(true);
                tv_pwd.setSelected(f);
            }
        });
        ed_input_pwd.addTextChangedListener(new ErrorClearingWatcher2(ed_input_pwd, tv_pwd));
        // The field starts masked. The checkbox below shows plain text when checked (a null
        // transformation) and masks it again when unchecked.
        ed_input_pwd.setTransformationMethod(new PasswordTransformationMethod());
        btn_toggle_pwd.setOnCheckedChangeListener((v, b)->{
            if(b){
                ed_input_pwd.setTransformationMethod(null);
            }else {
                ed_input_pwd.setTransformationMethod(new PasswordTransformationMethod());
            }
            // keep the cursor at the end after switching visibility
            ed_input_pwd.setSelection(ed_input_pwd.getText()!=null?ed_input_pwd.getText().length():0);
        });
    }
    @Override
    public boolean hasMore(){
        return true;
    }
    @Override
    public boolean isActive() {
        return ed_input_pwd!=null && !TextUtils.isEmpty(ed_input_pwd.getText());
    }
    @Override
    public boolean canRetry(){

        String val = getTrimmedText(ed_input_pwd);
        // Fails when the trimmed value is empty, shorter than 10 characters, or fails the
        // TextHelper check. For example, "abc123" has 6 characters, so it fails on length before
        // that check matters.
        boolean invalid_pwd_len = TextUtils.isEmpty(val) || val.length()<10 || !TextHelper.containsLetterAndDigit(val);
        if(invalid_pwd_len) {
            til_input_pwd.setErrorEnabled(true);
            til_input_pwd.setError(getString(R.string.error_invalid_password_length2));
            ed_input_pwd.requestFocus();
            // Disables the label, matching the error branch of the focus callback above.
            tv_pwd.setEnabled(false);
        } else return true;
        return false;
    }
    @Override
    public void reset() {
        Identity identity = getIdentity();
        // Copies the text from getTrimmedText into the identity, then passes the updated identity
        // to the view model only when one is set.
        identity.setPassword(getTrimmedText(ed_input_pwd));
        if(viewModel!=null)viewModel.setData(identity);
        if(getActivity() instanceof ScrollCallbacks) ((ScrollCallbacks)getActivity()).pauseLoading();
    }
    @Override
    public void onIdentityChanged(Identity identity) {
        // The identity is stored even when null, but the field is refilled only for a non-null
        // one.
        this.identity = identity;
        if(identity!=null){
            ed_input_pwd.setText(identity.getPassword());
        }
    }
}
