/*
 * Text watcher that removes any error shown in its ErrorMessageView as soon as the watched text
 * changes; the other two callbacks do nothing.
 */
package signup;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui2.ErrorMessageView;

import kr.co.priratra.neivee.control.start.signup.CreditCardRegistrationFragment;

public class ClearErrorWatcher implements TextWatcher {
    public final ErrorMessageView validator;

    public ClearErrorWatcher(CreditCardRegistrationFragment cardFragment, ErrorMessageView validator) {
        this.validator = validator;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Checks first, so clearError only runs while an error is displayed.
        if (validator.hasErrorText()) validator.clearError();
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
