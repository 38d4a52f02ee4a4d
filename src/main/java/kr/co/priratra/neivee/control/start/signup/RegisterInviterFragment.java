/*
 * Runs the signup step where the user may enter the id of an inviter. The layout is inflated here,
 * and the companion binding class fills the view fields and wires the done and skip buttons; those
 * buttons end in submitInviter or handleInviterError. Text and focus listeners keep the done
 * button and the label in step with the field. The field is first filled from the stored inviter
 * preference, then replaced whenever onIdentityChanged delivers an identity that has an inviter.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.base.callback.ScrollCallbacks;
import signup.IdentityFragment;
import app.ui2.ErrorClearingWatcher2;
import app.async.AppPreferences;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Identity;

/**
 * 회원가입 초대자
 *
 */

public class RegisterInviterFragment extends IdentityFragment {

    public TextInputLayout til_input_id;

    public TextInputEditText ed_input_id;

    public Button btn_done;

    public TextView tv_inviter;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_register_inviter, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Added before the button watcher, so both watchers see every edit; afterwards the field
        // carries two listeners.
        ed_input_id.addTextChangedListener(new ErrorClearingWatcher2(ed_input_id, tv_inviter));
        ed_input_id.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The done button is enabled only while the field has text, so setText(null) from
                // the skip button disables it again.
                if (TextUtils.isEmpty(s)) btn_done.setEnabled(false);
                else btn_done.setEnabled(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // While the layout holds an error the label stays disabled whatever the focus. Without an
        // error, the label is enabled and marked selected only while the field has focus.
        trackFocusView(ed_input_id, (v, hasFocus) -> {
            if (til_input_id.getError() != null) tv_inviter.setEnabled(false);
            else {
                tv_inviter.setEnabled(true);
                tv_inviter.setSelected(hasFocus);
            }
        });

        // Runs after the watchers are attached, so a stored inviter also enables the done button
        // at once.
        ed_input_id.setText(AppPreferences.getInviter());
    }

    @Override
    public boolean canRetry() {
        return true;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    /**
     * Called on the main thread when the server check fails. Codes 401300 and 401301 put an inline
     * error on the field, focus it and disable the label. Code 401302 shows a dialog message. Any
     * other code, or a throwable that Error.fromThrowable cannot map to an Error, falls through to
     * the generic failure message.
     */
    public void handleInviterError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        kr.co.priratra.neivee.models.response.Error error = kr.co.priratra.neivee.models.response.Error.fromThrowable(throwable);
        if (error != null) {
            if (error.code == 401300 || error.code == 401301) {
                //더이상 유효하지 않은 초대인입니다
                til_input_id.setErrorEnabled(true);
                til_input_id.setError(getString(R.string.error_invalid_inviter_id));
                ed_input_id.requestFocus();
                tv_inviter.setEnabled(false);
                return;

            } else if (error.code == 401302) {
                showMessage(getString(R.string.alert_error_inviter_id_rejoin));
                return;

            }
        }
        showMessage(getString(R.string.alert_failed_check_inviter_id));

    }

    /**
     * Called after a successful server check. It stores the checked id in the current identity and
     * pushes that identity to the view model when one exists. If the host activity implements
     * ScrollCallbacks, it then calls pauseLoading on it.
     */
    public void submitInviter(String inviter) throws Exception {
        Identity identity = getIdentity();
        identity.inviter = inviter;

        if (viewModel != null) viewModel.setData(identity);

        if (getActivity() instanceof ScrollCallbacks) {
            ((ScrollCallbacks) getActivity()).pauseLoading();
        }
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @Override
    public void reset() {

    }

    @Override
    public void onIdentityChanged(Identity identity) {
        // The identity is kept even when it is null.
        this.identity = identity;

        if (identity != null && identity.inviter != null) {
            // A null identity or inviter leaves the field (and the stored inviter in it) unchanged.
            ed_input_id.setText(identity.inviter);
        }
    }
}
