/*
 * Handles the account-id step of sign-up. canRetry and reset both need a non-empty trimmed id that
 * TextHelper.isAlphanumeric accepts, and reset then asks the server whether that account exists.
 * If that check completes, the id is treated as taken and an inline error is shown. A 404 failure
 * means the id is free: it is stored in the shared Identity and the view model, and the host is
 * told to pause loading.
 */
package kr.co.priratra.neivee.control.start.signup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import app.network.api.ApiClient;
import signup.IdentityFragment;
import app.base.callback.ScrollCallbacks;
import app.ui2.ErrorClearingWatcher2;
import app.ui2.TextHelper;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kr.co.priratra.neivee.R;
import kr.co.priratra.neivee.models.Identity;

public class IdCreationFragment extends IdentityFragment {
    public TextInputEditText ed_input_id;
    public TextView tv_id;
    public TextInputLayout til_input_id;

    @Override
    public void onIdentityChanged(Identity identity) {
        // The identity is kept even when it is null; the field is overwritten only from a non-null
        // identity's account.
        this.identity = identity;
        if (identity != null) {
            this.ed_input_id.setText(identity.account);
        }
    }

    /**
     * When the id passes, any earlier error is cleared, so correcting the id removes the error
     * state; when it fails, error_id_invalid_input is shown and false is returned.
     */
    public final boolean validateId(String id) {
        if (TextHelper.isAlphanumeric(id)) {
            this.til_input_id.setErrorEnabled(false);
            this.til_input_id.setError(null);
            return true;
        }
        showIdError(R.string.error_id_invalid_input);
        return false;
    }

    /**
     * After the error is set, the focus listener keeps the label disabled until the error is
     * cleared.
     */
    public final void showIdError(int resId) {
        this.til_input_id.setErrorEnabled(true);
        this.til_input_id.setError(getString(resId));
        this.ed_input_id.requestFocus();
        this.tv_id.setEnabled(false);
    }

    @Override
    public boolean isActive() {
        AppCompatEditText appCompatEditText = this.ed_input_id;
        return appCompatEditText != null && !TextUtils.isEmpty(appCompatEditText.getText());
    }

    @Override
    public boolean canRetry() {
        // Empty trimmed input gets its own message, error_invalid_id, so "" and "   " never reach
        // validateId.
        String input_id = getTrimmedText(this.ed_input_id);
        if (TextUtils.isEmpty(input_id)) {
            showIdError(R.string.error_invalid_id);
            return false;
        }
        return validateId(input_id);
    }

    @Override
    public void reset() {
        String inputId = getTrimmedText(this.ed_input_id);
        // Unlike canRetry, an empty id does nothing here, with no error and no request; the
        // short-circuit keeps validateId from running on empty text.
        boolean val = !TextUtils.isEmpty(inputId) && validateId(inputId);
        if (val) {
            showProgress(getString(R.string.msg_checking), false);
            // Only the trimmed id is sent, with null for the other two arguments; progress is
            // hidden in doOnTerminate.
            Completable check = ApiClient.getInstance().checkAccountExists(getTrimmedText(this.ed_input_id), null, null);
            if (check == null) {
                throw new IllegalArgumentException("No completable object.");
            }
            // Completion means the account already exists; a 404 means the id is still free
            addDisposable(check.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(bindUntilEvent(com.trello.rxlifecycle3.android.FragmentEvent.DETACH)).doOnTerminate(this::dismissProgress)
                    .subscribe(() -> showIdError(R.string.error_already_existing_id), e -> {
                        e.printStackTrace();
                        // fromThrowable can give null; both null and any code other than 404 fall
                        // through to alert_failed_check_id.
                        kr.co.priratra.neivee.models.response.Error networkError =
                                kr.co.priratra.neivee.models.response.Error.fromThrowable(e);
                        if (networkError != null && networkError.code == 404) {
                            Identity identity = getIdentity();
                            // The account is read from the field again when the response arrives,
                            // not taken from inputId.
                            identity.account = getTrimmedText(this.ed_input_id);
                            if (this.viewModel != null) {
                                this.viewModel.setData(identity);
                            }
                            if (getActivity() instanceof ScrollCallbacks) {
                                ((ScrollCallbacks) getActivity()).pauseLoading();
                            }
                            return;
                        }
                        showMessageRes(R.string.alert_failed_check_id);
                    }));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        watchFields(new AppCompatEditText[]{this.ed_input_id});
        trackFocusView(this.ed_input_id, new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view2, boolean hasFocus) {
                // While an error is set, the label stays disabled; otherwise its selected state
                // follows the field's focus.
                if (IdCreationFragment.this.til_input_id.getError() == null) {
                    IdCreationFragment.this.tv_id.setEnabled(true);
                    IdCreationFragment.this.tv_id.setSelected(hasFocus);
                    return;
                }
                IdCreationFragment.this.tv_id.setEnabled(false);
            }
        });
        this.ed_input_id.addTextChangedListener(new ErrorClearingWatcher2(this.ed_input_id, this.tv_id));
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_create_id, container, false);
    }

    @Override
    public boolean hasMore() {
        return true;
    }
}
